/*
 * Shows an About screen built from activity_about, with the app's version name in tv_version. The
 * left header control closes the screen.
 */
package com.callerix.cloudclassroom.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.util.ApkInstaller;

public class AboutActivity extends BaseActivity {
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.tv_version)
    TextView        tvVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViewData() {
        // initViewData runs from BaseRootActivity.onCreate after ButterKnife.bind, so tvVersion is
        // already bound here.
        tvVersion.setText(ApkInstaller.getVersionName(this));
    }

    @OnClick(R.id.rl_left)
    public void onClick(View view) {
        // Only rl_left is wired to onClick, so any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.rl_left:
                // finish() goes through BaseRootActivity.onDestroy and then release, which unbinds
                // these views.
                finish();
                break;
        }
    }

    @Override
    public String getPageTitle() {
        // initTitle shows this only when the intent has no non-empty base_title extra.
        return getString(R.string.tv_about);
    }
}
