/*
 * Screen for changing the password, with three inputs: the old password in edA, the new one in edB
 * and a repeat in edC. Submit validates the inputs, passes both passwords through
 * DesUtil.encryptDes and posts them to the change-password endpoint. The network callbacks route
 * the reply back by request code. On success the encrypted new password is saved under
 * user_password and the result code becomes 1000. Otherwise it stays at the -1000 set on start,
 * which HomeActivity treats as a refusal to change.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.DesUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.util.ToastUtils;

import org.xutils.http.RequestParams;

public class EditPasswordActivity extends BaseRootActivity {
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.ed_A)
    EditText edA;
    @Bind(R.id.ed_B)
    EditText edB;
    @Bind(R.id.ed_C)
    EditText edC;
    @Bind(R.id.tv_desc)
    TextView tvDesc;
    /**
     * Kept as fields so that onResult can store the new password after the asynchronous reply
     * arrives.
     */
    private String oldPassword, newPassword;
    /**
     * Tag for this screen's only request; onResult acts only on replies that carry it.
     */
    private final int requestCode = 1;

    @Override
    public void initViewData() {
        // Default result until the password has been changed successfully
        setResult(-1000);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_password;
    }

    @Override
    public String getPageTitle() {
        return "修改密码";
    }

    @OnClick({R.id.rl_left, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_submit:
                if (checkInput()) {
                    oldPassword = edA.getText().toString();
                    newPassword = edB.getText().toString();
                    requestChangePassword(oldPassword, newPassword);
                }
                break;
        }
    }

    /**
     * Returns false and shows a toast when any of the three inputs is empty or when the two
     * new-password fields differ. The old password is not compared with anything here.
     */
    private boolean checkInput() {
        if (StringUtils.isAnyEmpty(new String[]{edA.getText().toString(), edB.getText().toString(), edC.getText().toString()})) {
            ToastUtils.show("内容不能为空！");
            return false;
        }
        if (!edB.getText().toString().equals(edC.getText().toString())) {
            ToastUtils.show("新密码与确认新密码不一致!");
            return false;
        }
        return true;
    }

    void requestChangePassword(String old_password, String password) {
        // Any exception while building or posting the request is swallowed, so the screen shows
        // nothing and stays open.
        try {
            RequestParams params = ApiParams.userParams();
            params.setUri("https://www.training-portal.example/tm/device/change_password.do");
            params.addParameter("old_password", DesUtil.encryptDes(old_password));
            params.addParameter("new_password", DesUtil.encryptDes(password));
            NetworkRequest.getInstance().post(requestCode, params, this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == requestCode) {
            ToastUtils.show(result.resultMessage);
            AppConfig.getInstance().putString("user_password", DesUtil.encryptDes(newPassword));
            setResult(1000);
            finish();
        }
    }

    @Override
    public void onError(NetResultBean.ResultError e) {
        super.onError(e);
        if (e.errorCode != NetResultBean.CODE_ERROR_NONET) {
            ToastUtils.show(e.resultMessage);
        }
    }

}
