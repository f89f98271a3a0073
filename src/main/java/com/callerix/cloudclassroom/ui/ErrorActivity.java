/*
 * Invisible crash-handling screen. It reads the crash details passed by CustomActivityOnCrash,
 * logs them, and posts them with the Android version to the exception endpoint on an RxJava io
 * thread. When the stack trace does not name the home, welcome or login screen, it relaunches the
 * app through WelcomeActivity. In every case it then finishes itself.
 */
package com.callerix.cloudclassroom.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.NetworkRequest;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import rx.functions.Func1;
import rx.Observable;

public class ErrorActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the error details from the intent
        final String exception = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());
        if(!TextUtils.isEmpty(exception)) {
            Logger.logError("异常信息",exception);
            // getDeviceInfo is put in front of the trace, so for release 9 the report begins with
            // a newline, then Android:9 and another newline.
            final String info=getDeviceInfo() + exception;
            // Report the crash to the server in the background
            Observable.just(info)
                    .map(new Func1<String, Object>() {
                        @Override
                        public Object call(String s) {
                            RequestParams params = ApiParams.baseParams();
                            params.setUri("https://www.training-portal.example/tm/device/exception!push.do");
                            params.addParameter("exception",s);
                            params.addParameter("device",MyApplication.getSpanCount());
                            try {
                                // The post runs synchronously inside map on the io scheduler, off
                                // the main thread. A failure is only printed, and the null return
                                // ends the chain.
                                NetworkRequest.getInstance().getHttpManager().requestSync(HttpMethod.POST,params,String.class);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            return null;
                        }
                    })
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe();
            // The trailing dot matches stack frames such as <package>.ui.HomeActivity.onCreate. A
            // crash raised inside any of these three screens therefore closes the app without a
            // relaunch.
            if(!info.contains(getPackageName()+".ui.HomeActivity.")&&
                !info.contains(getPackageName()+".ui.WelcomeActivity.")&&
                    !info.contains(getPackageName()+".ui.LoginActivity.")){
                WelcomeActivity.addExitFlags(BaseActivity.buildIntent(this),false,false).start(WelcomeActivity.class);
            }


        }
        finish();
    }

    public String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("Android:").append(Build.VERSION.RELEASE).append("\n");
        return  sb.toString();
    }
}
