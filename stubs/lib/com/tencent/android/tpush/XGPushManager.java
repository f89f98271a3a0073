// Stand-in for Tencent XG push com.tencent.android.tpush.XGPushManager (push SDK, not served by any registry): a no-op;
// no push service runs, so tags are not sent anywhere.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void setTag(Context context, String tagName) {
    }

    public static void deleteTag(Context context, String tagName) {
    }
}
