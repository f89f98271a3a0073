package com.callerix.cloudclassroom.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.callback.LearnStateCallback;
import com.callerix.cloudclassroom.util.ActivityStarter;
import com.callerix.cloudclassroom.util.ActivityStarter.ActivityStarterBuilder;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.LoadingDialog;

public abstract class BaseRootActivity extends AppCompatActivity implements LearnStateCallback {

    private View contentView;
    private LoadingDialog loadingDialog;
    private boolean recycled;

    @Override
    public void onError(NetResultBean.ResultError error) {
        // Only errorCode 1 shows a toast; every other error is silent at this level.
        if (error.errorCode == NetResultBean.CODE_ERROR_NONET) {
            ToastUtils.show("网络连接不可用!");
        }
    }

    @Override
    public void onResult(NetResultBean.Result result) {
    }

    @Override
    public void onRequestEnd() {
        loadingDialog.cancel();
    }

    @Override
    public void onRequestStart() {
        loadingDialog.dismiss();
    }

    public String getPageTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        recycled = false;
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);

        // Every screen is forced to portrait except the three course activities listed, which keep
        // their own orientation.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && !(this instanceof CoursePlayerPdfActivity)
                && !(this instanceof CourseDetailActivity)
                && !(this instanceof CoursePlayerActivity)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // onSaveInstanceState always stores this flag, so any recreation from saved state goes to
        // WelcomeActivity. The rest of setup, including initViewData and view binding, is then skipped
        // and contentView stays null.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isSystemRecycler", false)) {
            // Activity被系统杀死了，跳转到WelcomeActivity
            WelcomeActivity.addExitFlags(WelcomeActivity.buildIntent(this), false, false).start(WelcomeActivity.class);
            return;
        }

        // 初始化contentView，以便initViewData使用
        contentView = getContentView();
        // A subclass may supply its own view through getContentView; otherwise a getLayoutId() above
        // 0 is inflated as a layout id.
        if (contentView == null && getLayoutId() > 0) {
            contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        }

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        setContentView(contentView);
        // ButterKnife会将View绑定在contentView上
        ButterKnife.bind(this);
        // The dialog is shown before initViewData and stays up until onRequestStart or onRequestEnd is called.
        loadingDialog.show("正在加载...");
        initTitle();
        initViewData();
    }

    void initTitle() {
        // This goes through getContentView(), so a subclass override is used; a layout without
        // tv_title keeps its title unchanged.
        View contentView = getContentView();
        if (contentView != null) {
            TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            if (tvTitle != null) {
                String t = getIntent().getStringExtra("base_title");//activity页面传递的值
                // A non-empty base_title extra takes priority over getPageTitle().
                tvTitle.setText(StringUtils.isAnyEmpty(t) ? getPageTitle() : t);//设置显示的内容，activity页面传递的值显示在title上
            }
        }
    }

    /**
     * 当Activity被系统回收时，标记为系统回收Activity，
     * BaseRootActivity中{@link #onCreate(Bundle)}将接收到这一标记
     *
     * @param outState 真正需要存入的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSystemRecycler", true);
    }

    /**
     * 返回主要展示内容所在的View
     *
     * @return contentView
     */
    public View getContentView() {
        return contentView;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean isReleased() {
        // isReleased() returns this flag, which the shown code only ever sets to false.
        return recycled;
    }

    /**
     * 请勿覆盖此函数以在它结束后处理额外的依赖，而当实现额外的依赖时，需要覆盖 {@link #onStopHook()} <br>
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    protected final void onStop() {
        // Subclasses hook in through onStopHook, which always runs after super.onStop().
        super.onStop();
        onStopHook();
    }

    /**
     * @see #onStop()
     */
    public void onStopHook() {
    }

    /**
     * 子类按需实现，用于完成一些后续处理，由 {@link #onDestroy()} 调用
     */
    public void release() {
        // Pending requests are cancelled before the views are dropped and the bindings are
        // cleared.
        NetworkRequest.cancelRequests(this);
        contentView = null;
        // loadingDialog不是视图的一部分，只是一个对话框，因此必须手动进行销毁
        loadingDialog.release();
        EventBusUtil.unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * 请勿覆盖此方法，将由 {@link #release()} 来完成
     * <br>
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    protected final void onDestroy() {
        super.onDestroy();
        // release() runs after super.onDestroy(); subclasses override release(), since this method
        // is final.
        release();
    }

    public static ActivityStarterBuilder buildWithTitle(Context context, String title) {
        ActivityStarterBuilder builder = buildIntent(context);
        // initTitle and BaseWebActivity.initViewData read this key back.
        builder.getIntent().putExtra("base_title", title);
        return builder;
    }

    public static ActivityStarterBuilder buildWithTitleRes(Context context, int titleRes) {
        return buildWithTitle(context, MyApplication.loadString(titleRes));
    }

    public static ActivityStarterBuilder buildIntent(Context context) {
        return ActivityStarter.create(context);
    }
}
