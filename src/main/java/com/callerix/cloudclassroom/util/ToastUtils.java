/*
 * Shows short messages through one shared Toast, created lazily from the application context, so
 * each show replaces that Toast's text instead of queuing new ones. showCustom instead builds a
 * new centered Toast from the toast layout on each call.
 */
package com.callerix.cloudclassroom.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;

public class ToastUtils {
    private static Toast toast;

    /**
     * Toast.makeText needs a Looper on the calling thread, so the first call must come from such a
     * thread, normally the main one.
     */
    private static Toast getToast() {
        if (toast == null) {
            synchronized (ToastUtils.class) {
                if (toast == null) {
                    toast = Toast.makeText(MyApplication.getContext(), "", Toast.LENGTH_SHORT);
                }
            }
        }
        return toast;
    }

    public static void show(String text, int duration) {
        Toast toast = getToast();
        toast.setDuration(duration);
        // The position is bottom-centered and raised 50 pixels, and it is set again on every call.
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setText(text);
        toast.show();
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showCustom(String text, int duration) {
        Context context = MyApplication.getContext();
        View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.toast, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        //修改toast显示内容
        message.setText(text);
        //创建自定义吐司
        Toast toast = new Toast(context);
        //设置吐司显示位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        //设置吐司显示时长
        toast.setDuration(duration);
        //设置吐司视图
        toast.setView(view);
        //显示吐司
        toast.show();
    }
}
