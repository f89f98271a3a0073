/*
 * Lets the user type one text value and returns it to the caller. initViewData turns the header's
 * right control into a visible save label. Saving puts the typed text under text_data with a fixed
 * result code and closes the screen; back closes without any result data.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.R;

/**
 * 申报编辑TextActivity
 */
public class MyClassShenbaoEditTextActivity extends BaseActivity {
    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                Intent intent = new Intent();
                // The edit screen reads only this extra and does not check the result code; it
                // ignores an empty string.
                intent.putExtra("text_data", edContent.getText().toString());
                setResult(2001, intent);
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shenbao_text;
    }

    @Override
    public void initViewData() {
        rlRight.setVisibility(View.VISIBLE);
        // INVISIBLE hides the icon while keeping its space in the header layout.
        imgRight.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
    }

    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.ed_content)
    EditText edContent;
}
