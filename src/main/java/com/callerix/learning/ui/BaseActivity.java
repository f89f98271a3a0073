/*
 * Base screen that builds the window, binds views and owns the loading dialog, the download helper
 * and a shared "no data / no network" hint panel. In onCreate, the status bar is coloured on API
 * 23+, the content view is built, ButterKnife binds the fields, the dialog and downloader are
 * created, and initViewData runs last so a subclass can already use all of them. Teardown goes
 * through hooks: the final onStop calls callStop, and onDestroy calls callDestroy, which releases
 * what onCreate built. The static helpers need no activity state and serve any screen.
 */
package com.callerix.learning.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.callerix.cloudclassroom_jilin.R;
import com.callerix.learning.MyApplication;
import com.callerix.learning.bean.InterfaceJsonBean;

import net.ActivityCallback;
import net.ApkDownloader;
import net.ErrorResult;
import net.NetworkHelper;
import net.SuccessResult;

import dialog.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity implements ActivityCallback {

    /**
     * Set in onCreate and released in callDestroy; a second unbind throws, so callDestroy must run
     * only once per instance.
     */
    private Unbinder unbinder;
    public View mContentView;

    @BindView(R.id.rl_hint_view)
    @Nullable
    public RelativeLayout rlHintView;
    @BindView(R.id.tv_hint)
    @Nullable
    public TextView tvHint;
    @BindView(R.id.iv_back)
    @Nullable
    public ImageView ivBack;
    @BindView(R.id.tv_title_bar)
    @Nullable
    public TextView tvTitleBar;
    @BindView(R.id.iv_right)
    @Nullable
    public ImageView ivRight;
    @BindView(R.id.tv_right)
    @Nullable
    public TextView tvRight;

    public LoadingDialog loadingCustom;

    public InterfaceJsonBean.InterfacesBean interfacesBean;

    public ApkDownloader appRequest;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Final so subclasses cannot skip super.onStop(); they override callStop instead.
     */
    @Deprecated
    @Override
    public final void onStop() {
        super.onStop();
        callStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor and getColor(int) are only called on API 23+, so older devices keep
        // the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getColor(R.color.colorAccent));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // mContentView is still null here, so this only yields a view when a subclass overrides
        // getContentView; otherwise the layout from getLayoutId is inflated.
        mContentView = getContentView();
        if (mContentView == null) {
            // A layout id of 0 or below skips inflation and leaves mContentView null.
            if (getLayoutId() > 0) {
                mContentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            }
        }
        setContentView(mContentView);

        // Runs after setContentView because the bindings look up ids in the view hierarchy that
        // was just set; optional views missing from the layout stay null.
        unbinder = ButterKnife.bind(this);
        loadingCustom = new LoadingDialog(this);
        loadingCustom.setMessage(getString(R.string.loading_msg));
        appRequest=new ApkDownloader(this);
        // Called after the dialog and downloader exist, so subclass setup may show the dialog or
        // start downloads.
        initViewData();
        // Tapping the hint hides the panel and calls initRetrievingData, which does nothing unless
        // a subclass overrides it.
        if (tvHint!=null){
            tvHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlHintView.setVisibility(View.GONE);
                    initRetrievingData();
                }
            });
        }

    }


    public View getContentView() {
        return mContentView;
    }


    /**
     * Releases in this order: network registration, dialog, downloader (cancelled and nulled),
     * then view bindings, which resets the bound fields to null.
     */
    public void callDestroy() {
        NetworkHelper.unregister(this);
        loadingCustom.destroy();
        if (appRequest !=null){
            appRequest.cancel();
            appRequest=null;
        }
        unbinder.unbind();
    }


    public  void  callStop(){}

    /**
     * 当前页面是否正在结束
     *
     * @return isFinishing() 的结果
     */
    public boolean isCallDestroy() {
        return isFinishing();
    }

    public LoadingDialog getLoadingCustom() {
        return loadingCustom;
    }


    public void showWaitingDialog() {
        loadingCustom.show();
    }


    public void dismWaitingDialog() {
        loadingCustom.dismiss();
    }

    public void onNetError(ErrorResult errorResult) {

    }

    public void onNetSuccess(SuccessResult response) {

    }

    public void initRetrievingData() {

    }


    public void dismissDataOrNet(){
        // The panel is optional, so a layout without it makes this a no-op.
        if (rlHintView!=null&&rlHintView.getVisibility()==View.VISIBLE){
            rlHintView.setVisibility(View.GONE);
        }
    }

    public void showNoData(){
        showDataOrNet(5);
    }
    public void showNoNetwork(){
        showDataOrNet(1);
    }

    /**
     * Maps a type code to a message: 1 gives "no network" with the no-connection icon, 2 and any
     * unknown code give the network-failure text, 3 data failure, 4 parse failure, 5 "no data";
     * every code except 1 uses the no-data icon. Needs rlHintView and tvHint bound.
     */
    public void showDataOrNet(int type){
        rlHintView.setVisibility(View.VISIBLE);
        Drawable drawable=getResources().getDrawable(R.mipmap.document_ico_nodata);
        switch (type){
            case  3:
                tvHint.setText(R.string.network_code_error_data_fail);
                break;
            case  2:
                tvHint.setText(R.string.network_code_error_net_fail);
                break;
            case  4:
                tvHint.setText(R.string.network_code_error_data_parase_fail_);
                break;
            case  1:

                tvHint.setText(R.string.hint_no_net);
                drawable=getResources().getDrawable(R.mipmap.document_ico_noconnection);
                break;
            case  5:
                tvHint.setText(R.string.hint_no_data);

                break;
            default:
                tvHint.setText(R.string.network_code_error_net_fail);
                break;
        }
        // The icon goes in the top slot, so it is drawn above the text, with 30 px between them.
        tvHint.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        tvHint.setCompoundDrawablePadding(30);
    }



    /**
     * Looks up the platform's status_bar_height dimension by name through the application's
     * resources; if the id is not found (0), the height returned is 0.
     */
    public static int getSysStatusBarHeight() {
        final Resources myResources = MyApplication.getInstance().getResources();
        int id = myResources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight=0;
        if (id>0){
            statusBarHeight = myResources.getDimensionPixelSize(id);
        }
        return  statusBarHeight;
    }

    /**
     * Returns false when no input method service is available; otherwise returns the result of
     * hiding the keyboard for the window that holds v.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }


    /**
     * Returns true only when v is an EditText and the touch falls outside the box built from its
     * window position and size. Bounds are strict: for a field at (100,200) sized 300x50, x must
     * be between 100 and 400 exclusive and y between 200 and 250 exclusive, so a touch at x=100
     * returns true.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }




}
