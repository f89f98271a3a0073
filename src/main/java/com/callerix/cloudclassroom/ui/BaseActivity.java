/*
 * Gives every subclass an AppUpdater that is created in onCreate. Each onStart first starts a
 * ScormTracker sync and then asks the updater to check the client id and the version, in that
 * order. release detaches the updater when BaseRootActivity.onDestroy tears the screen down.
 */
package com.callerix.cloudclassroom.ui;

import android.os.Bundle;

import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.AppUpdater;
import com.callerix.cloudclassroom.util.ScormTracker;

public abstract class BaseActivity extends BaseRootActivity {

    public AppUpdater delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, which has already called initViewData, so subclasses
        // must not use delegate there. It is also set on a recycled restart that super.onCreate
        // cut short, which keeps onStart and release from hitting null.
        delegate = new AppUpdater(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so returning to the screen repeats the sync and both checks.
        ScormTracker.syncInBackground();
        delegate.checkClientId();
        delegate.checkVersion();
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
    }

    @Override
    public void release() {
        super.release();
        // super.release runs first, so network requests are cancelled and views unbound before the
        // updater is detached.
        delegate.detach();
    }
}
