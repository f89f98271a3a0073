// Stand-in for mylhyl ZxingScanner 2.1.6 com.mylhyl.zxing.scanner.ScannerView (not served by any registry): a camera
// cannot run here, so this is a plain empty RelativeLayout that keeps the listener and options; it never scans, so
// the listener is never called, and onResume/onPause/restartPreviewAfterDelay do nothing.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScannerView extends RelativeLayout {

    private OnScannerCompletionListener scannerCompletionListener;
    private ScannerOptions scannerOptions;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScannerView setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.scannerCompletionListener = listener;
        return this;
    }

    public void setScannerOptions(ScannerOptions scannerOptions) {
        this.scannerOptions = scannerOptions;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void restartPreviewAfterDelay(long delayMS) {
    }
}
