/*
 * Shows a tip dialog chosen by the integer "type" intent extra and lives only as long as that
 * dialog. Types 501 and 502 both open the same dialog, and any other value closes the activity at
 * once. Either button dismisses the dialog, and the dismiss listener clears the static showing
 * flag and then finishes the activity. Other code can read and write the flag through the two
 * synchronized static accessors.
 */
package com.callerix.cloudclassroom.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.view.CommonDialog;

public class DialogActivity extends Activity
{
    /**
     * Shared by all instances through the synchronized accessors below; this class itself only
     * writes false to it, when a dialog is dismissed.
     */
    private static boolean dialogShowing = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // A missing extra yields -1, which falls to the default branch and closes the activity
        // without showing anything.
        int type = intent.getIntExtra("type", -1);
        Logger.logError("DialogActivity", type);
        switch (type)
        {
            case 501:
                showTipDialog("现在是2G/3G/4G网络，请到设置中修改是否允许播放/下载！");
                break;
            case 502:
                showTipDialog("现在是2G/3G/4G网络，请到设置中修改是否允许播放/下载！");
                break;
            default:
                finish();
                break;
        }
    }

    private void showTipDialog(String message)
    {
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
        // Back and outside touches cannot close the dialog, so only the two buttons dismiss it,
        // and both paths reach the dismiss listener below.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // The flag is cleared before finish() so isDialogShowing() is accurate once this
                // screen goes away, whichever button was pressed.
                setDialogShowing(false);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    public static synchronized void setDialogShowing(boolean value)
    {
        dialogShowing = value;
    }

    public static synchronized boolean isDialogShowing()
    {
        return dialogShowing;
    }
}
