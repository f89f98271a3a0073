/*
 * Converts between dp and pixels using the application's display metrics and reads the screen
 * size. scaleToFit sizes a box with the canvas aspect ratio inside the media dimensions. Density
 * is read once and cached, while width and height are reread on every call and so follow rotation.
 */
package com.callerix.cloudclassroom.util;

import com.callerix.cloudclassroom.MyApplication;

public class DisplayUtil {
    private static float density = -1;
    private static int screenWidth = -1;
    private static int screenHeight = -1;

    public static float getDensity() {
        // -1 means density has not been read yet; any non-positive value triggers a read.
        if (density <= 0) {
            density = MyApplication.getContext().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) (px / getDensity() + 0.5f);
    }

    public static int getScreenWidth() {
        screenWidth = MyApplication.getContext().getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static int getScreenHeight() {
        screenHeight = MyApplication.getContext().getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    public static boolean isLandscape() {
        return getScreenWidth() > getScreenHeight();
    }

    /**
     * Returns {width, height} of the largest box with the canvas aspect ratio that fits within the
     * media size; a non-positive canvas side falls back to the media side. Example: media 1000x500
     * and canvas 1920x1080 give height 562, which exceeds 500, so width becomes 500/562*1000 = 889
     * and the result is {889, 500}.
     */
    public static int[] scaleToFit(int mediaWidth, int mediaHeight, int canvasWidth, int canvasHeight) {
        if (canvasWidth <= 0) canvasWidth = mediaWidth;
        if (canvasHeight <= 0) canvasHeight = mediaHeight;
        int scaledWidth, scaledHeight;
        if (canvasWidth >= canvasHeight) {
            scaledHeight = (int) ((double) (canvasHeight) / canvasWidth * mediaWidth);
            if (scaledHeight > mediaHeight) {
                scaledWidth = (int) ((double) (mediaHeight) / scaledHeight * mediaWidth);
                scaledHeight = mediaHeight;
            } else {
                scaledWidth = mediaWidth;
            }
        } else {
            scaledWidth = (int) ((double) (canvasWidth) / canvasHeight * mediaHeight);
            if (scaledWidth > mediaWidth) {
                scaledHeight = (int) ((double) (mediaWidth) / scaledWidth * mediaHeight);
                scaledWidth = mediaWidth;
            } else {
                scaledHeight = mediaHeight;
            }
        }
        return new int[]{scaledWidth, scaledHeight};
    }
}
