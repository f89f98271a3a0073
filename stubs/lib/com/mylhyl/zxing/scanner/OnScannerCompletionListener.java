// Stand-in for mylhyl ZxingScanner 2.1.6 com.mylhyl.zxing.scanner.OnScannerCompletionListener (not served by any registry):
// called with a decoded code.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
