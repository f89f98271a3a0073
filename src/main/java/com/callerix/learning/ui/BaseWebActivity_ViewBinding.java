/*
 * Extends the base binding so a BaseWebActivity gets both sets of views. The parent constructor
 * binds the optional header and hint views first, then this one binds the web view, video
 * container and error layout. unbind clears these three fields and then calls the parent's unbind.
 */
package com.callerix.learning.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.callerix.cloudclassroom_jilin.R;

public class BaseWebActivity_ViewBinding extends BaseActivity_ViewBinding {
  public BaseWebActivity target;

  @UiThread
  public BaseWebActivity_ViewBinding(BaseWebActivity target, View source) {
    super(target, source);

    // This target shadows the parent's field, so each class tracks its own bound state.
    this.target = target;

    // Required lookups throw if the layout lacks these ids.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.flVideoContainer = Utils.findRequiredViewAsType(source, R.id.flVideoContainer, "field 'flVideoContainer'", FrameLayout.class);
    target.rl_error = Utils.findRequiredViewAsType(source, R.id.rl_error, "field 'rl_error'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BaseWebActivity target = this.target;
    // Clearing target first makes a repeated unbind throw before anything is nulled twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.flVideoContainer = null;
    target.rl_error = null;

    super.unbind();
  }
}
