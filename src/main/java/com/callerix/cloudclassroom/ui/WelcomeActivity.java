/*
 * Runs the splash screen. initViewData checks the app's signing certificate, records the start
 * time and requests permissions; once they are granted, onReady clears session state and, after a
 * padded delay, opens HomeActivity or LoginActivity depending on whether the saved user info is
 * JSON. Permission and activity results are forwarded to the PermissionRequester, which calls back
 * onGranted. The screen also serves as an exit target: addExitFlags puts isFinish and isUserOut
 * extras on a CLEAR_TOP intent, and onReady reads them to finish at once or to show a
 * signed-in-elsewhere toast.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonLoginBean;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.util.ActivityStarter;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.PermissionHelper;
import com.callerix.cloudclassroom.util.PermissionRequester;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.util.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.regex.Pattern;

public class WelcomeActivity extends BaseRootActivity {

    /**
     * Created in initViewData; both result overrides dereference it, so they rely on initViewData
     * having run first.
     */
    private PermissionRequester permissionHelper;

    // 校验安装包签名，与预期不符时关闭页面
    public void verifySignature() {
        int calling_ui_id = Binder.getCallingUid();
        int calling_pid = Binder.getCallingPid();
        PackageManager pm = this.getPackageManager();
        String cal_packageName = this.getPackageName();    // 获取package名
        PackageInfo pi = null;
        try {
            // GET_SIGNATURES fills pi.signatures with the signing certificates, and each one is
            // hashed three ways and compared against fixed fingerprints.
            pi = pm.getPackageInfo(cal_packageName, PackageManager.GET_SIGNATURES);   // 获取签名
            int sign_len = 0;
            if (pi.signatures != null) {
                sign_len = pi.signatures.length;
            }
            // With no signatures the loop is skipped and the page stays open.
            if (sign_len != 0) {
                for (int i = 0; i < sign_len; i++) {
                    Signature sign = pi.signatures[i];
                    String ms_md5Value = md5Hex(sign.toByteArray());
                    logCertificate(sign.toByteArray());
                    String ms_sha1Value = sha1Fingerprint(sign.toByteArray());
                    String ms_sha256Value = sha256Fingerprint(sign.toByteArray());
                    // A certificate passes only if all three digests match. The first one that
                    // passes returns at once, while each mismatching one calls finish and the loop
                    // goes on to the next.
                    if (!ms_sha1Value.equals("FD:70:5A:40:83:B1:59:CD:E6:2D:0B:5E:88:6B:DA:6D:13:85:63:43")
                            || !ms_sha256Value.equals("44:56:60:C3:2C:B6:E7:8E:A2:7C:6F:FB:A1:33:8D:53:9A:1E:D1:D4:98:B9:6C:2B:62:1D:5B:03:5E:38:10:C1")
                            || !ms_md5Value.equals("1a680de6ee943efca237c50e3bfb04f0")) {
                        finish();
                    } else {
                        return;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Returns the digest as lowercase hex with no separators. Each byte is masked with 0xFF so
     * negative bytes print as two digits, and one-digit values get a leading zero, so 0x0A gives
     * "0a". If MD5 is unavailable, the buffer stays empty.
     */
    public static String md5Hex(byte[] source) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(source);
            byte tmp[] = messageDigest.digest(); // MD5 的计算结果是一个 128 位的长整数
            for (int i = 0; i < tmp.length; i++) {
                if (Integer.toHexString(0xFF & tmp[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & tmp[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & tmp[i]));
                }
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * Formats the digest as uppercase hex pairs joined by colons, so bytes 0x0A and 0xFF give
     * "0A:FF". Every pair is followed by a colon, and deleteCharAt removes the last one. Returns
     * null if the algorithm lookup fails.
     */
    public String sha1Fingerprint(byte[] source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] bytes = digest.digest(source);
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String hexDigit = Integer.toHexString(bytes[i] & 0xFF).toUpperCase(Locale.US);
                if (hexDigit.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(hexDigit).append(":");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.w("test111", "error", e);
            return null;
        }
    }

    /**
     * Uses the same formatting as sha1Fingerprint, over a SHA-256 digest, which gives 32 pairs.
     */
    public String sha256Fingerprint(byte[] source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            byte[] bytes = digest.digest(source);
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String hexDigit = Integer.toHexString(bytes[i] & 0xFF).toUpperCase(Locale.US);
                if (hexDigit.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(hexDigit).append(":");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.w("test111", "error", e);
            return null;
        }
    }

    /**
     * Parses the signature bytes as an X.509 certificate and logs its DER encoding read as UTF-8
     * text; parse or decoding failures are printed and otherwise ignored.
     */
    void logCertificate(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509 = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            byte[] encoded = x509.getEncoded();
            String sigInfo = new String(encoded, "UTF-8");
            Logger.logError(sigInfo);
        } catch (CertificateException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in initViewData and read in onReady to pad the splash to a fixed length.
     */
    private long startTime;

    @Override
    public void initViewData() {
        // The signature check runs first; because finish does not return, the permission request
        // below still runs after a mismatch.
        verifySignature();
        startTime = System.currentTimeMillis();
        // Only onGranted leads to onReady; on denial nothing happens and the splash stays as it
        // is.
        permissionHelper = new PermissionRequester(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                onReady();
            }

            @Override
            public void onDenied(int requestCode) {
            }
        });
        permissionHelper.requestPermissions();
    }

    void openNextPage() {

        // The saved login JSON decides the next page: text that StringUtils.isJson accepts is
        // parsed into the login bean, which restores what onReady cleared, and HomeActivity
        // starts; anything else goes to LoginActivity.
        String user_info = AppConfig.getInstance().getString("user_info", "");
        String str = AppConfig.getInstance().getString("user_username", "");
        Pattern.matches("[1-9]\\d{8}[a-zA-Z0-9]{1}", str);
        if (StringUtils.isJson(user_info)) {
            JsonLoginBean jsonLoginBean = JsonUtil.getGson().fromJson(user_info, JsonLoginBean.class);
            MyApplication.setLoginBean(jsonLoginBean);
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Prepares an intent that returns to an existing instance of its target: CLEAR_TOP closes the
     * activities above it, and the two extras tell onReady whether to finish at once and whether
     * to show the signed-in-elsewhere toast.
     */
    public static ActivityStarter.ActivityStarterBuilder addExitFlags(ActivityStarter.ActivityStarterBuilder builder, boolean isFinish, boolean isUserOut) {
        builder.getIntent().putExtra("isFinish", isFinish);
        builder.getIntent().putExtra("isUserOut", isUserOut);
        builder.getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return builder;
    }

    /**
     * Resets session state first by unbinding the download service, clearing the login bean and
     * closing the database, so a return through addExitFlags starts clean.
     */
    void onReady() {
        MyApplication.instance.unbindDownloadService();
        MyApplication.setLoginBean((JsonLoginBean) null);
        DbManager.close();

        Intent intent = getIntent();
        boolean isFinish = intent.getBooleanExtra("isFinish", false);
        boolean isUserOut = intent.getBooleanExtra("isUserOut", false);
        // With isFinish set, the screen closes here and the delayed navigation is never scheduled.
        if (isFinish) {
            finish();
            return;
        }
        Logger.logError("Q ", DbManager.getInstance(), AppConfig.getInstance().getString("user_info", ""));
        if (isUserOut) {
            ToastUtils.showCustom("您的账号已在其他设备登录", Toast.LENGTH_LONG);
        }
        // Pads the splash to 2000 ms after initViewData, so 600 ms elapsed gives a 1400 ms delay. Past
        // 2 s the value is negative and postDelayed runs the task without waiting.
        long d_t = 2000 - (System.currentTimeMillis() - startTime);
        // The Runnable is posted on the content view, so openNextPage runs on the main thread once
        // d_t has passed.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextPage();
            }
        }, d_t);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's grant results to the requester, which reports them through the
        // callback set in initViewData.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded as well, so the requester also receives the result of any activity it started.
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * Empty, so Back cannot leave the splash before it moves on to the next page.
     */
    @Override
    public void onBackPressed() {
    }
}
