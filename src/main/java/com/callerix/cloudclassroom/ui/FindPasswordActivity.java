/*
 * Identity check for password recovery, reusing the change-password layout. initViewData turns the
 * first two inputs into plain-text user-name and name fields and hides the third input and the
 * description. Submit requires both visible fields to be filled and posts them to the
 * identity-check endpoint. A reply tagged with this screen's request code shows the server message
 * in a dialog whose button closes the screen. Errors other than the no-network code are shown as a
 * toast.
 */
package com.callerix.cloudclassroom.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;

import org.xutils.http.RequestParams;

public class FindPasswordActivity extends BaseRootActivity {
    @Bind(R.id.ed_A)
    EditText edA;
    @Bind(R.id.ed_B)
    EditText edB;
    @Bind(R.id.ed_C)
    EditText edC;
    @Bind(R.id.tv_desc)
    TextView tvDesc;
    private final int requestCode = 1;

    @Override
    public void initViewData() {
        edA.setHint("请输入用户名");
        edB.setHint("请输入姓名");
        // edC stays hidden, yet requestCheckIdentity still reads and sends its text.
        edC.setVisibility(View.GONE);
        // TYPE_CLASS_TEXT without variation flags shows the entered characters as ordinary text.
        edA.setInputType(InputType.TYPE_CLASS_TEXT);
        edB.setInputType(InputType.TYPE_CLASS_TEXT);
        edC.setInputType(InputType.TYPE_CLASS_TEXT);
        tvDesc.setVisibility(View.GONE);

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.find_password);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_password;
    }


    @OnClick({R.id.rl_left, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_submit:
                if (checkInput()) {
                    requestCheckIdentity();
                }
                break;
        }
    }

    /**
     * Checks the user name first, so with both fields empty only the user-name toast appears. Text
     * made only of spaces passes.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(edA.getText().toString())) {
            ToastUtils.show("请填写您的用户名！");
            return false;
        }
        if (TextUtils.isEmpty(edB.getText().toString())) {
            ToastUtils.show("请填写您的姓名！");
            return false;
        }
        return true;
    }

    void requestCheckIdentity() {
        try {
            RequestParams params = ApiParams.userParams();
            params.setUri("https://www.training-portal.example/tm/device/login!check_identity.do");
            // edA's text goes as ten_idcard, edB's as username, and the hidden edC's as idcard.
            params.addParameter("ten_idcard", edA.getText().toString());
            params.addParameter("username", edB.getText().toString());
            params.addParameter("idcard", edC.getText().toString());
            NetworkRequest.getInstance().post(requestCode, params, this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == requestCode) {
            // The dialog shows the server's message. Pressing its button dismisses it and closes
            // the screen, while a back press only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(result.resultMessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            builder.create().show();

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
