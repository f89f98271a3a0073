// Stand-in for mylhyl ZxingScanner 2.1.6 com.mylhyl.zxing.scanner.ScannerOptions (not served by any registry):
// the look and the code formats of a ScannerView, kept as given (the stand-in view has no camera to apply them to).
package com.mylhyl.zxing.scanner;

import com.google.zxing.BarcodeFormat;

/**
 * Unlike the library's ScannerOptions, this one has no getters, so its settings cannot be read
 * back once built.
 */
public final class ScannerOptions {

    private int laserLineColor;
    private int frameStrokeColor;
    private float frameStrokeWidth;
    private int frameCornerColor;
    private String tipText;
    private int tipTextColor;
    private int tipTextSize;
    private BarcodeFormat[] scanMode;

    private ScannerOptions() {
    }

    public static final class Builder {
        private final ScannerOptions options = new ScannerOptions();

        public Builder() {
        }

        public Builder setLaserLineColor(int color) {
            options.laserLineColor = color;
            return this;
        }

        public Builder setFrameStrokeColor(int color) {
            options.frameStrokeColor = color;
            return this;
        }

        public Builder setFrameStrokeWidth(float width) {
            options.frameStrokeWidth = width;
            return this;
        }

        public Builder setFrameCornerColor(int color) {
            options.frameCornerColor = color;
            return this;
        }

        public Builder setTipText(String text) {
            options.tipText = text;
            return this;
        }

        public Builder setTipTextColor(int color) {
            options.tipTextColor = color;
            return this;
        }

        public Builder setTipTextSize(int size) {
            options.tipTextSize = size;
            return this;
        }

        public Builder setScanMode(BarcodeFormat... formats) {
            options.scanMode = formats;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
