/*
 * Base support fragment that keeps one root view across view recreations, binds ButterKnife to it
 * and implements LearnStateCallback with a loading dialog and a no-network toast. Because
 * onCreateView is final, subclasses supply a view through getRootView or a layout id through
 * getLayoutId, and then get initTitle and initViewData in that order. The stop and destroy
 * callbacks are final as well: subclasses hook onStopped, and onDestroy marks the fragment
 * destroyed before calling release.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.callback.LearnStateCallback;
import com.callerix.cloudclassroom.util.AppUpdater;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.LoadingDialog;

/**
 * 碎片基类
 */
public abstract class BaseFragment extends Fragment implements LearnStateCallback {

    private View rootView;
    private LoadingDialog loadingDialog;
    public LayoutInflater layoutInflater;
    boolean destroyed;
    public AppUpdater lifecycleHelper;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.logError("onCreateView", this);
        destroyed = false;
        this.layoutInflater = inflater;
        // A retained root view must be detached from its old parent before reuse
        if (rootView != null) {
            ViewParent viewGroup = rootView.getParent();
            if (viewGroup != null) {
                ((ViewGroup) viewGroup).removeView(rootView);
            }
        }
        // getRootView returns the retained view unless overridden, so a second onCreateView reuses
        // it, and inflation happens only when nothing comes back and getLayoutId is positive.
        rootView = getRootView();
        if (rootView == null && getLayoutId() > 0) {
            // With a null parent, the root element's layout attributes are not applied.
            rootView = inflater.inflate(getLayoutId(), null);
        }
        ButterKnife.bind(this, rootView);

        // A new dialog is built on each view creation, so request callbacks rely on onCreateView
        // having run.
        loadingDialog = new LoadingDialog(getContext());
        initTitle();
        initViewData();

        // onStart calls checkClientId on this helper, so it must exist before the fragment starts.
        lifecycleHelper = new AppUpdater(getActivity());
        return rootView;
    }

    void initTitle() {
        // Goes through getRootView so that a subclass override is consulted, and sets the text
        // only when the view contains tv_title.
        View v = getRootView();
        if (v != null) {
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            if (tv_title != null) tv_title.setText(getTitle());
        }
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        // Subclasses override this to supply the title shown in tv_title.
        return null;
    }

    public void onStopped() {

    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onRequestStart() {
        loadingDialog.show("正在加载...", true);
    }

    @Override
    public void onRequestEnd() {
        loadingDialog.dismiss();
    }

    @Override
    public void onResult(NetResultBean.Result result) {

    }

    @Override
    public void onError(NetResultBean.ResultError resultError) {
        // Only the no-network code gives feedback here; every other error is ignored.
        if (resultError.errorCode == NetResultBean.CODE_ERROR_NONET) {
            ToastUtils.show("网络连接不可用!");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logError("onPause " + this + " " + isReleased());
    }

    @Override
    public boolean isReleased() {
        // True from onDestroy until the next onCreateView clears it.
        return destroyed;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleHelper.checkClientId();
    }

    public void release() {
        // Cancels pending requests for this fragment, then drops the root view so a later
        // onCreateView must build a new one.
        NetworkRequest.cancelRequests(this);
        rootView = null;
        if (lifecycleHelper != null) {
            lifecycleHelper.detach();
            lifecycleHelper = null;
        }
        EventBusUtil.unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    @Deprecated
    public final void onStop() {
        super.onStop();
        // Subclasses use onStopped in place of the final onStop.
        onStopped();
    }

    @Override
    @Deprecated
    public final void onDestroyView() {
        super.onDestroyView();
        Logger.logError("onDestroyView", this);
    }

    @Override
    @Deprecated
    public final void onDestroy() {
        // Set before teardown so isReleased() already reports true while release() runs. onCreateView
        // clears it again.
        destroyed = true;
        super.onDestroy();
        release();
        Logger.logError("onDestroy", this);
    }
}
