/*
 * Wraps the runtime-permission APIs for one Activity. It checks, requests and re-checks a set of
 * permissions, then turns the system's answer into a single granted or denied call on the supplied
 * callback.
 */
package com.callerix.cloudclassroom.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    Activity activity;
    PermissionCallback callback;

    /***
     * 传入activity上下文
     */
    public PermissionHelper(Activity activity, final PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /***
     * 判断是否有某项权限
     */
    public boolean hasPermissions(String[] permissions) {

        // Stops at the first denied permission; an empty array counts as all granted.
        boolean result = true;
        for (int i=0; i<permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this.activity, permissions[i]) == PackageManager.PERMISSION_DENIED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /***
     * 是否有权限不再显示授权说明
     */
    public boolean shouldShowRationale(String[] permissions) {

        // Becomes true as soon as any permission is one for which the system says no rationale
        // should be shown, as for a permission never requested or permanently denied; an empty
        // array gives false.
        boolean result = false;

        for (int i=0; i<permissions.length; i++) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permissions[i]);
            if (!showRationale) {
                result = true;
                break;
            }
        }
        return result;
    }

    /***
     * android 6.0 以上需要动态申请权限
     */
    public void requestPermissions(String[] permissions, int requestCode) {

        // Below API 23 nothing is requested, and no result callback will follow.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            this.activity.requestPermissions(permissions, requestCode);
        }
    }


    public void openAppSettings(int requestCode) {

        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
        // Opens this app's system settings page; the return arrives in the Activity's
        // onActivityResult with this request code.
        this.activity.startActivityForResult(intent, requestCode);
    }

    /***
     * 权限结果回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        if (this.callback!=null){
            // grantResults is ignored and the current state is read again; an empty permissions
            // array, as for an interrupted request, counts as denied.
            boolean result = permissions.length > 0 && hasPermissions(permissions);
            if (result){
                callback.onGranted(requestCode);
            }
            else {
                callback.onDenied(requestCode);
            }

        }
    }

    /***
     * App权限回调
     */
    public interface PermissionCallback {

        void onGranted(int requestCode);

        void onDenied(int requestCode);
    }
}
