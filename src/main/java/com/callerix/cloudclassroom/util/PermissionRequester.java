/*
 * Requests camera, storage-write and contacts permissions under code 1281. On denial it retries
 * through a dialog the user cannot cancel, and it finishes the Activity after too many unmet
 * attempts. The Activity must forward onRequestPermissionsResult and onActivityResult here.
 * Success is reported to the given callback as onGranted(1281).
 */
package com.callerix.cloudclassroom.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

public class PermissionRequester {

    private Activity activity;
    private final PermissionHelper.PermissionCallback callback;
    private final PermissionHelper helper;
    /**
     * Counts calls to requestPermissions that found permissions missing, and the third such call
     * finishes the Activity. Trace: call 1 asks; a denial shows the dialog; call 2 asks again;
     * another denial leads to call 3, which finishes.
     */
    private int deniedCount;
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS};

    public PermissionRequester(Activity activity, PermissionHelper.PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;

        this.helper = new PermissionHelper(this.activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                notifyGranted();
            }

            @Override
            public void onDenied(final int requestCode) {

                // Only code 1281 gets the dialog; denials for other codes are ignored.
                switch (requestCode) {
                    case 1281:
                        new AlertDialog.Builder(PermissionRequester.this.activity).setCancelable(false)
                                .setTitle("权限请求").setMessage("App需要授予特定权限，否则无法正常使用")
                                .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // When the system would show no rationale for some
                                        // permission, the user is sent to app settings instead of
                                        // a new prompt; returning comes back through
                                        // onActivityResult.
                                        if (PermissionRequester.this.helper.shouldShowRationale(permissions)) {
                                            PermissionRequester.this.helper.openAppSettings(requestCode);
                                        } else {
                                            requestPermissions();
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling also retries, so the only way out without granting is
                                // the attempt limit.
                                requestPermissions();
                            }
                        }).show();
                        break;
                }
            }
        });

    }

    public void requestPermissions() {

        // When everything is already granted, the callback is told at once and the counter is not
        // touched.
        if (this.helper.hasPermissions(this.permissions)) {
            notifyGranted();
            return;
        }

        this.deniedCount++;
        if (this.deniedCount > 2){
            this.activity.finish();
            return;
        }

        this.helper.requestPermissions(this.permissions, 1281);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        this.helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1281:
                requestPermissions();
                break;
            default:
                break;
        }
    }

    private void notifyGranted() {
        if (this.callback != null) {
            this.callback.onGranted(1281);
        }
    }
}
