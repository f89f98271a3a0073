/*
 * Login screen that prefills saved credentials, checks and encrypts the input, and sends a login
 * request that includes a stored client id. Both login requests use request code 1, so onResult
 * handles success for either one. A user status of 1 saves the login bean, the credentials, the
 * client id and the raw response, then opens the home screen. onError handles error code 3 by
 * status: status 2 asks for confirmation and retries through loginRequest without the client id,
 * and status -1 opens the information-completion page. A global layout listener hides the logo and
 * swaps the background while the soft keyboard is up.
 */
package com.callerix.cloudclassroom.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonLoginBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.DesUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.CommonDialog;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseRootActivity {

    @Bind(R.id.img_logo)
    ImageView imgLogo;
    @Bind(R.id.ed_username)
    EditText edUsername;
    @Bind(R.id.ed_password)
    EditText edPassword;
    @Bind(R.id.rl_edit)
    RelativeLayout rlEdit;
    @Bind(R.id.ll_button)
    LinearLayout llButton;

    /**
     * Assigned in initViewData. onResult writes to it, so it must be set before any login reply
     * arrives.
     */
    private AppConfig prefs;
    private String username;
    private String password;
    /**
     * validateInput refreshes username, password and encryptedPassword from the fields. The
     * request builders and onResult read these values, so a successful login saves the ones from
     * the most recent validation.
     */
    private String encryptedPassword;

    @Override
    public void initViewData() {
        listenKeyboardVisibility();
        prefs = AppConfig.getInstance();
        edUsername.setText(prefs.getString("user_username", ""));
        // The password is stored DES-encrypted, so it is decrypted before being shown.
        edPassword.setText(DesUtil.decryptDes(prefs.getString("user_password", "")));
    }

    private void listenKeyboardVisibility() {
        // Global layout fires on every layout pass, including when the keyboard resizes the
        // window, so the keyboard state is recomputed each time.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isKeyboardShowing(getContentView())) {
                    // The null checks cover callbacks that arrive after unbind has cleared the
                    // logo field.
                    if (imgLogo != null) {
                        imgLogo.setVisibility(View.GONE);
                    }
                    getContentView().setBackgroundResource(R.mipmap.phone_bj_copy);
                } else {
                    if (imgLogo != null) {
                        imgLogo.setVisibility(View.VISIBLE);
                    }
                    getContentView().setBackgroundResource(R.mipmap.phone_bj);
                }
            }
        });
    }

    /**
     * The keyboard counts as shown when the content view's bottom sits more than 100 dp below the
     * bottom of the visible frame. For example, with density 3.0, a bottom of 1920 and a visible
     * bottom of 1100 give a difference of 820 px, which is above the 300 px threshold.
     */
    private boolean isKeyboardShowing(View contentView) {
        int heightDiff;
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = contentView.getResources().getDisplayMetrics();

        int height = contentView.getBottom();
        heightDiff = height - r.bottom;

        if (heightDiff > (float) 100 * dm.density) {
            return true;
        }
        return false;
    }

    @OnClick({R.id.img_login, R.id.tv_reset_password})
    public void onViewClick(View view){
        switch (view.getId()) {
            case R.id.img_login:
                // The loading dialog is shown only after validation passes.
                if (validateInput()) {
                    getLoadingDialog().show("正在登录...");
                    loginWithClientId();
                }
                break;
            case R.id.tv_reset_password:
                BaseActivity.buildIntent(this).start(FindPasswordActivity.class);
                break;
        }
    }

    /**
     * Plain login without the client id, used as the retry after the user confirms the status 2
     * dialog.
     */
    void loginRequest() {
        if (!validateInput()) {
            return;
        }
        try {
            NetworkRequest.getInstance().post(1, ApiParams.loginParams(username, encryptedPassword), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Default path from the login button. It sends the client id saved by the previous successful
     * login, or an empty value if none was saved.
     */
    void loginWithClientId() {
        if (!validateInput()) {
            return;
        }
        try {
            String clientId = AppConfig.getInstance().getString("client_id", "");
            NetworkRequest.getInstance().post(1, ApiParams.loginCheckParams(username, encryptedPassword, clientId), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads both fields into instance state and rejects the attempt with a toast when either one
     * is empty. If encryption throws, the exception is printed and validation still returns true.
     */
    boolean validateInput() {
        username = edUsername.getText().toString();
        password = edPassword.getText().toString();
        if (StringUtils.isAnyEmpty(username, password)) {
            ToastUtils.show("帐号密码不能为空！");
            return false;
        }
        try {
            encryptedPassword = DesUtil.encryptDes(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == 1) {
            JsonLoginBean userBeanJsonLoginBean = JsonUtil.getGson().fromJson(result.resultString, JsonLoginBean.class);
            // Only status 1 counts as success; any other status shows the message from the
            // returned user object.
            if (userBeanJsonLoginBean.user.status == 1) {
                MyApplication.setLoginBean(userBeanJsonLoginBean);
                prefs.putString("user_username", username);
                prefs.putString("user_password", encryptedPassword);
                // Saving the returned client id lets the next loginWithClientId send it.
                prefs.putString("client_id", userBeanJsonLoginBean.user.clientid);
                prefs.putString("user_info", result.resultString);
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                ToastUtils.show(userBeanJsonLoginBean.user.message);
            }

        }
    }

    @Override
    public void onError(NetResultBean.ResultError resultError) {
        super.onError(resultError);
        // With no network, nothing is done here beyond the base class handling.
        if (resultError.errorCode == NetResultBean.CODE_ERROR_NONET) {

        } else {
            if (resultError.requestCode == 1) {
                // Only error code 3 is parsed as a login body whose status picks the dialog or the
                // page. Any other error, or any other status, just shows the error message.
                if (3 == resultError.errorCode) {
                    JsonLoginBean loginBean = JsonUtil.getGson().fromJson(resultError.resultString, JsonLoginBean.class);
                    if (loginBean.status == 2) {
                        CommonDialog dialog = new CommonDialog.Builder(LoginActivity.this)
                                .setTitle("提示")
                                .setMessage(loginBean.message)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        loginRequest();
                                    }
                                }).create();
                        // Not cancelable, so the user must pick one of the two buttons.
                        dialog.setCancelable(false);
                        dialog.show();
                    } else if (loginBean.status == -1) {
                        InformPerfectActivity.putInformPerfectUrl(BaseActivity.buildIntent(this), username).start(InformPerfectActivity.class);
                    } else {
                        ToastUtils.show(resultError.resultMessage);
                    }
                } else {
                    ToastUtils.show(resultError.resultMessage);
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish this screen; it starts the welcome screen with the exit flags
        // that WelcomeActivity.addExitFlags adds.
        WelcomeActivity.addExitFlags(BaseActivity.buildIntent(this), true, false).start(WelcomeActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
