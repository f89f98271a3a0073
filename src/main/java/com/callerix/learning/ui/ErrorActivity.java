/*
 * Screen with no visible UI that handles a crash report: it reads an error text from its intent
 * with b.a_2.s, logs it, prepends device info and passes the text through a q0/c1 chain that calls
 * uploadException, then finishes at once. FLAG_SECURE is set on the window before super.onCreate.
 */
package com.callerix.learning.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.callerix.learning.MyApplication;

import util.AppInfo;
import util.LogUtils;

import net.HttpParamsFactory;
import net.NetworkHelper;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ErrorActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        LogUtils.log("异常信息1","errorA");
        String error = b.a_2.s(ErrorActivity.this, getIntent());

        if (!TextUtils.isEmpty(error)) {

            LogUtils.log("异常信息",error);
          // The lambda returns uploadException's Object result, which is always null.
          q0.a_2.b(getDeviceInfo()+error).c((s) -> {return uploadException(s);}).g(c1.a_2.a()).d();

        }

        // Runs whether or not an error was found, so this screen never stays open.
        finish();
    }


    /**
     * Sends the report synchronously as a POST with the exception text, user id, device code,
     * model, OS release, app version and brand. Any Throwable is caught and printed so a failed
     * upload does not throw further.
     */
    private Object uploadException(String exception) {


        final RequestParams params = HttpParamsFactory.create();
        params.setUri("https://app.example/maintenance.html/device/exception_push.do");
        params.addParameter("exception", exception);
        params.addParameter("user_id", MyApplication.getEmptyString());
        params.addParameter("device", 2);
        params.addParameter("phone_model", android.os.Build.MODEL);
        params.addParameter("device_version", android.os.Build.VERSION.RELEASE);
        params.addParameter("software_version", AppInfo.getVersionName(ErrorActivity.this));
        params.addParameter("device_brand", android.os.Build.BRAND);


        try {
            NetworkHelper.getInstance().getClient().requestSync(HttpMethod.POST, params, String.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Returns the OS release framed by newlines, e.g. "\nAndroid:<release>\n", so the error text
     * starts on its own line.
     */
    public String getDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nAndroid:" + android.os.Build.VERSION.RELEASE);
        sb.append("\n");
        return sb.toString();

    }

}
