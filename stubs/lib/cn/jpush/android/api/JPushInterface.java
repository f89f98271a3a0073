// Stand-in for JPush Android cn.jpush.android.api.JPushInterface (push SDK, not served by any registry): a no-op;
// no push service runs, so there is no registration id ("") and tags are not sent anywhere.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setDebugMode(boolean debugEnabled) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }
}
