/*
 * Builds an explicit Intent and starts an Activity from a held Context. create returns a fresh
 * builder, and callers fill the Intent through getIntent. start or startForResult then set the
 * target class last, so earlier edits to the Intent are kept.
 */
package com.callerix.cloudclassroom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Activity启动构造
 */

public class ActivityStarter {
   public static ActivityStarterBuilder create(Context context) {
       return new ActivityStarterBuilder(context);
   }

   public static class ActivityStarterBuilder {
       private Intent intent;
       private final Context context;

       public ActivityStarterBuilder(Context context) {
           this.context = context;
           this.intent = new Intent();
       }

       public Intent getIntent() {
           return intent;
       }

       public void start(Class<? extends Activity> c) {
           intent.setClass(context, c);
           context.startActivity(intent);
       }

       public void startForResult(Class<? extends Activity> c, int requestCode) {
           // Only an Activity has startActivityForResult, so any other Context fails here before
           // the Intent is touched.
           if (!(context instanceof Activity)) {
               throw new RuntimeException("context not is Activity");
           }
           intent.setClass(context, c);
           ((Activity) context).startActivityForResult(intent, requestCode);
       }
   }
}
