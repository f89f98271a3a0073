// Stand-in for TakePhoto 4.0.3 (com.jph.takephoto:takephoto_library, not served by any registry):
// TContextWrap, the Activity that TakePhoto starts its intents from.
package com.jph.takephoto.model;

import android.app.Activity;

public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
