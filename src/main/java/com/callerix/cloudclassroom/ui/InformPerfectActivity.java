/*
 * Web screen for completing account information. It exposes a JavaScript object named
 * android_callback whose call() closes the screen. A helper puts the page address into the
 * launching intent's "url" extra, with the username as an encoded query value.
 */
package com.callerix.cloudclassroom.ui;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.callerix.cloudclassroom.util.ActivityStarter;

public class InformPerfectActivity extends BaseWebActivity {

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void initViewData() {
        webView.addJavascriptInterface(new MJavascriptInterface() {
            @Override
            @JavascriptInterface
            public void call() {
                finish();
            }
        }, "android_callback");
        super.initViewData();
    }


    public interface MJavascriptInterface {
        public void call();

    }

    public static ActivityStarter.ActivityStarterBuilder putInformPerfectUrl(ActivityStarter.ActivityStarterBuilder builder, String username) {
        // Uri.encode escapes characters such as spaces or "&", so a username cannot break the
        // query string.
        builder.getIntent().putExtra("url", "https://www.academy.example/tm/device/login!informPerfect.do?username=" + Uri.encode(username));
        return builder;
    }
}
