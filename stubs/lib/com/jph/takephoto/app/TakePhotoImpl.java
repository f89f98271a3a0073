// Stand-in for TakePhoto 4.0.3 (com.jph.takephoto:takephoto_library, not served by any registry):
// TakePhotoImpl picks images with the system's ACTION_GET_CONTENT chooser or takes one with ACTION_IMAGE_CAPTURE,
// copies them to files, centre-crops them to the CropOptions aspect, compresses them to the LubanOptions limits
// (scaled JPEG, lowering quality until under maxSize) and reports a TResult to the TakeResultListener.
package com.jph.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {

    /** TConstant.RC_PICK_PICTURE_FROM_CAPTURE_CROP and TConstant.RC_PICK_MULTIPLE of the real library. */
    private static final int RC_PICK_PICTURE_FROM_CAPTURE_CROP = 1002;
    private static final int RC_PICK_MULTIPLE = 1008;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private CropOptions cropOptions;
    private Uri outPutUri;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
            compressConfig = (CompressConfig) savedInstanceState.getSerializable("compressConfig");
            showCompressDialog = savedInstanceState.getBoolean("showCompressDialog");
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            limit = savedInstanceState.getInt("limit", 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("cropOptions", cropOptions);
        outState.putSerializable("compressConfig", compressConfig);
        outState.putBoolean("showCompressDialog", showCompressDialog);
        outState.putParcelable("outPutUri", outPutUri);
        outState.putInt("limit", limit);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onPickMultiple(int limit) {
        pickMultiple(limit, null);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        pickMultiple(limit, options);
    }

    /**
     * The limit only caps how many of the returned images are kept. The library instead opens its
     * own multi-select album screen, which stops the user at the limit. With a limit of 3 and five
     * images chosen in the system picker, only the first three returned are kept.
     */
    private void pickMultiple(int limit, CropOptions options) {
        this.limit = Math.max(1, limit);
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (this.limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startForResult(intent, RC_PICK_MULTIPLE);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        this.limit = 1;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android 7 a file:// output Uri may not leave the app (no FileProvider here): the camera then returns
        // its picture as the "data" bitmap, which onActivityResult writes to outPutUri's file.
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        }
        startForResult(intent, RC_PICK_PICTURE_FROM_CAPTURE_CROP);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            contextWrap.getActivity().startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(new ArrayList<TImage>()), e.toString());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (requestCode != RC_PICK_MULTIPLE && requestCode != RC_PICK_PICTURE_FROM_CAPTURE_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        final Activity activity = contextWrap.getActivity();
        File cacheDir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        final File dir = new File(cacheDir, "takephoto");
        dir.mkdirs();
        final ProgressDialog dialog = compressConfig != null && showCompressDialog
                ? ProgressDialog.show(activity, null, "正在压缩照片...") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TImage> images = new ArrayList<>();
                String error = null;
                try {
                    if (requestCode == RC_PICK_PICTURE_FROM_CAPTURE_CROP) {
                        images.add(TImage.of(saveCapture(data), TImage.FromType.CAMERA));
                    } else {
                        List<Uri> uris = pickedUris(data);
                        long stamp = System.currentTimeMillis();
                        for (int i = 0; i < uris.size() && i < limit; i++) {
                            File file = new File(dir, "pick_" + stamp + "_" + i + ".jpg");
                            copy(activity, uris.get(i), file);
                            images.add(TImage.of(file.getPath(), TImage.FromType.OTHER));
                        }
                    }
                    if (images.isEmpty()) {
                        error = "No image selected";
                    }
                    for (TImage image : images) {
                        // Both withOwnCrop values give the same automatic centre crop here, with
                        // no screen shown. The library opens its own crop screen or the system
                        // crop screen depending on that flag.
                        if (cropOptions != null && cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
                            File cropped = new File(dir, "crop_" + new File(image.getOriginalPath()).getName());
                            crop(image.getOriginalPath(), cropped, cropOptions.getAspectX(), cropOptions.getAspectY());
                            image.setOriginalPath(cropped.getPath());
                        }
                        // Compression is done by this class's own scale-and-requality loop, not by
                        // the Luban library the options are named after, so output sizes and
                        // quality can differ from the library's.
                        if (compressConfig != null && compressConfig.getLubanOptions() != null) {
                            File compressed = new File(dir, "compress_" + new File(image.getOriginalPath()).getName());
                            compress(image.getOriginalPath(), compressed, compressConfig.getLubanOptions());
                            image.setCompressPath(compressed.getPath());
                            image.setCompressed(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e.toString();
                }
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (msg == null) {
                            listener.takeSuccess(TResult.of(images));
                        } else {
                            listener.takeFail(TResult.of(images), msg);
                        }
                    }
                });
            }
        }).start();
    }

    private String saveCapture(Intent data) throws IOException {
        File file = new File(outPutUri.getPath());
        Bitmap thumb = null;
        if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            thumb = (Bitmap) data.getExtras().get("data");
        }
        // On Android 7 and up the saved file is only the camera's reduced-size "data" bitmap. The
        // library's Uri-based capture gets the full-size shot.
        if (thumb != null && (Build.VERSION.SDK_INT >= 24 || !file.exists() || file.length() == 0)) {
            file.getParentFile().mkdirs();
            writeJpeg(thumb, 100, file);
        }
        if (!file.exists() || file.length() == 0) {
            throw new IOException("Camera returned no picture");
        }
        return file.getPath();
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private static void copy(Activity activity, Uri uri, File target) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** Decodes the file upright (EXIF rotation applied), sampled down so it is not much larger than maxW x maxH. */
    private static Bitmap decode(String path, int maxW, int maxH) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + path);
        }
        int degrees = 0;
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }
        int w = degrees % 180 == 0 ? options.outWidth : options.outHeight;
        int h = degrees % 180 == 0 ? options.outHeight : options.outWidth;
        int sample = 1;
        while ((maxW > 0 && w / (sample * 2) >= maxW) || (maxH > 0 && h / (sample * 2) >= maxH)) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static void crop(String path, File target, int aspectX, int aspectY) throws IOException {
        Bitmap bitmap = decode(path, 2048, 2048);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * aspectY / aspectX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * aspectX / aspectY);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW), Math.max(1, cropH));
        writeJpeg(cropped, 95, target);
    }

    private static void compress(String path, File target, LubanOptions options) throws IOException {
        Bitmap bitmap = decode(path, options.getMaxWidth(), options.getMaxHeight());
        float scale = 1f;
        if (options.getMaxWidth() > 0) {
            scale = Math.min(scale, (float) options.getMaxWidth() / bitmap.getWidth());
        }
        if (options.getMaxHeight() > 0) {
            scale = Math.min(scale, (float) options.getMaxHeight() / bitmap.getHeight());
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (options.getMaxSize() > 0 && bytes.size() > options.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
    }

    private static void writeJpeg(Bitmap bitmap, int quality, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
