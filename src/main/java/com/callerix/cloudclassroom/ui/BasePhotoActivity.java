/*
 * Takes photos from the camera or picks them from the gallery through the TakePhoto library, with
 * square cropping and Luban compression. One TakePhoto instance, created lazily by getTakePhoto,
 * is fed this activity's saved state, activity results and permission results. Every TakePhoto
 * call passes through invoke for a permission check. When that check has to wait, the pending call
 * is kept until onRequestPermissionsResult hands it back. Outcomes reach the abstract
 * onTakeSuccess, onTakeFail and onTakeCancel, each posted to the main thread. takeCameraPhoto and
 * pickMultiple read the takePhoto field directly, so they rely on onCreate having run.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callerix.cloudclassroom.view.ActionSheetDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;

/**
 * 拍照、选择照片并压缩的基础Activity
 */
public abstract class BasePhotoActivity extends BaseActivity implements
        TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Supplied by createProgressView and possibly null, which is why showProgress and hideProgress
     * check it.
     */
    private       ActionSheetDialog progressView;
    public        TakePhoto         takePhoto;
    /**
     * Set only when invoke gets WAIT from the permission check, and passed back to
     * PermissionManager once the user answers.
     */
    private InvokeParam invokeParam;

    /**
     * 创建进度对话框
     */
    public abstract ActionSheetDialog createProgressView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto and progressView are created before super.onCreate, because super.onCreate
        // calls initViewData, where subclasses may already use them.
        getTakePhoto().onCreate(savedInstanceState);
        // The TakePhoto onCreate call restores its saved state before BaseRootActivity.onCreate
        // may redirect a recycled restart to WelcomeActivity.
        progressView = createProgressView();
        super.onCreate(savedInstanceState);
    }

    /**
     * 拍照并剪切
     */
    public void takeCameraPhoto() {
        // Each capture writes to the same file in the external cache, overwriting the last one.
        File file = new File(getExternalCacheDir(), "/temp/carmex.jpg");
        // The temp directory is created on first use, because the capture needs its parent
        // directory to exist.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Uses the field rather than getTakePhoto(), which is fine once onCreate has created it.
        takePhoto.onPickFromCaptureWithCrop(imageUri, buildCropOptions());
    }

    /**
     * 多选照片
     *
     * @param limit 如果limit为1，则使用裁剪功能
     */
    public void pickMultiple(int limit) {
        // With limit 1 the single photo is cropped: pickMultiple(1) crops, while pickMultiple(9)
        // returns up to nine uncropped photos.
        if (limit == 1)
            takePhoto.onPickMultipleWithCrop(limit, buildCropOptions());
        else
            takePhoto.onPickMultiple(limit);
    }

    /**
     * 显示进度对话框
     */
    public void showProgress() {
        if (progressView != null)
            progressView.show();
    }

    public void hideProgress() {
        if (progressView != null)
            progressView.dismiss();
    }

    /**
     * 裁剪参数
     */
    CropOptions buildCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Equal aspect values of 300 and 300 give a square 1:1 crop, whatever the photo size.
        builder.setAspectX(300).setAspectY(300);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The invocation handler wraps TakePhotoImpl in a proxy that calls invoke below before
            // each TakePhoto method runs. The activity serves as both host and result listener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
            //压缩图片，最大100KB
            CompressConfig compressConfig = CompressConfig.ofLuban(new LubanOptions.Builder()
                    .setMaxHeight(2000)
                    .setMaxWidth(2000)
                    .setMaxSize(1024 * 100)
                    .create());
            // Compressed images are capped at 2000 pixels per side as well as at the byte limit.
            takePhoto.onEnableCompress(compressConfig, true);
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // getTakePhoto() is used instead of the field, so this works even if takePhoto has not
        // been created yet.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto turns camera, gallery and crop results into takeSuccess, takeFail or
        // takeCancel calls.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the raw grant arrays into a permission type. handlePermissionsResult then uses the
        // stored invokeParam to go on with or drop the waiting call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // The check depends on the TakePhoto method being called, so camera and gallery calls may
        // need different permissions.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Any other type is returned as is. Only WAIT keeps the call, because its answer comes
        // later in onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public final void takeSuccess(final TResult result) {
        // subscribeOn with the Android main-thread scheduler posts the call body to the main
        // looper. onTakeSuccess therefore runs on the UI thread after takeSuccess returns, and it
        // may touch views.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                onTakeSuccess(result);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    @Override
    public final void takeFail(final TResult result, final String msg) {
        // Same posting as in takeSuccess, so onTakeFail also runs later on the main thread.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                onTakeFail(result, msg);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    @Override
    public final void takeCancel() {
        // Same posting again; onTakeCancel runs later on the main thread.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                onTakeCancel();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * 获取照片成功
     *
     * @param result 结果封装
     */
    public abstract void onTakeSuccess(TResult result);

    /**
     * 获取照片失败
     *
     * @param result 结果封装
     * @param msg    失败消息
     */
    public abstract void onTakeFail(TResult result, String msg);

    /**
     * 获取照片取消
     */
    public abstract void onTakeCancel();
}
