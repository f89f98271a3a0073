/*
 * Suggestion form in which the title bar's right slot becomes a text button that posts the edit
 * box content to the opinion endpoint, and the page closes when the success response arrives.
 * Empty input is refused locally with a toast, and submit errors are shown as toasts unless they
 * report no network.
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
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.util.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * 提交建议页
 */

public class SubmitSuggestionActivity extends BaseActivity {
    /**
     * This request code is matched in onResult and onError to recognise the suggestion response.
     */
    final int submitRequestCode = 0;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.editText)
    EditText editText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    public void initViewData() {
        // Shows the right slot as text only, by hiding the image and showing tvRight, so the slot
        // reads as a submit button.
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("提交");
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == submitRequestCode) {
            ToastUtils.show(result.resultMessage);
            finish();
        }
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
        // No-network errors return before the toast and get only the super.onError call above.
        if(error.errorCode == NetResultBean.CODE_ERROR_NONET){
            return;
        }
        if (error.requestCode == submitRequestCode) {
            ToastUtils.show(error.resultMessage);
        }
    }

    @OnClick({R.id.rl_right, R.id.rl_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                String content = editText.getText().toString();
                // Wraps the single value in an array for StringUtils.isAnyEmpty; an empty string
                // stops here with a toast, and no request is sent.
                if (StringUtils.isAnyEmpty(new String[]{content})) {
                    ToastUtils.show("内容不可为空");
                    return;
                }
                submitSuggestion(content);
                break;
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.tv_suggestion);
    }

    /**
     * Posts with submitRequestCode and this activity as callback, so the reply arrives in onResult
     * or onError.
     */
    void submitSuggestion(String content) {
        RequestParams params = ApiParams.userParams();
        params.setUri("https://learning.example/tm/device/opinion.do");
        params.addParameter("content", content);
        NetworkRequest.getInstance().post(submitRequestCode, params, this);
    }
}
