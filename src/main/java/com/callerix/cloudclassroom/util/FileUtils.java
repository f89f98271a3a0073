package com.callerix.cloudclassroom.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.callerix.cloudclassroom.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers. The app's folders live in its external files dir (the internal files dir when no
 * external storage is mounted); user folders and App_Data sit under it, see MyApplication.
 */
public class FileUtils {

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The app's root folder. Its parent holds App_Data.
     */
    public static File getRootDir() {
        Context context = MyApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return mkdirs(dir);
    }

    /**
     * Holds one folder per user id (database and JSON cache).
     */
    public static File getStorageDir() {
        return getRootDir();
    }

    public static File getImageDir() {
        return mkdirs(new File(getRootDir(), "image"));
    }

    /**
     * Where the update APK is downloaded.
     */
    public static File getAppDir() {
        return mkdirs(new File(getRootDir(), "app"));
    }

    public static File getCacheRoot() {
        return MyApplication.getContext().getCacheDir();
    }

    /**
     * The app's data folder, which holds app_webview.
     */
    public static File getDataRoot() {
        return MyApplication.getContext().getFilesDir().getParentFile();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    public static long getDirSize(File file) {
        return getFolderSize(file);
    }

    /**
     * Space left for the app on the storage that holds its folders.
     */
    public static long getFreeSpace() {
        return getRootDir().getUsableSpace();
    }

    public static long getAvailableSize() {
        return getFreeSpace();
    }

    public static long getAvailableSpace() {
        return getFreeSpace();
    }

    public static long getTotalSpace() {
        return getRootDir().getTotalSpace();
    }

    /**
     * Bytes as text, e.g. 0B, 512B, 1.5KB, 12.34MB, 2.01GB.
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * Reads a whole UTF-8 file. A null path or a missing file gives null.
     */
    public static String readString(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] bytes = new byte[(int) new File(path).length()];
            int off = 0, n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            return new String(bytes, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes the text as UTF-8, creating the parent folders.
     */
    public static void writeString(String path, String s) {
        File file = new File(path);
        mkdirs(file.getParentFile());
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(s == null ? new byte[0] : s.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public static void saveBitmap(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mkdirs(file.getParentFile());
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
