/*
 * Main screen that starts the download service binding during setup and maps clicks, by view id,
 * to four destinations. One branch builds the user's course list request with list type 1 and
 * passes it to the course list screen through the launching intent. The other branches start their
 * activities directly.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;

import org.xutils.http.RequestParams;

public class MainActivity extends BaseRootActivity {
    @Bind(R.id.content)
    FrameLayout content;

    @Override
    public void initViewData() {
        MyApplication.instance.bindDownloadService();
    }



    /**
     * The view binder does not attach this handler, so clicks reach it only through wiring outside
     * this class.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.A:
                startActivity(new Intent(this, X5ReadActivity.class));
                break;
            case R.id.B:
                startActivity(new Intent(this, DownloadMngActivity.class));
                break;
            case R.id.C:
                RequestParams params = ApiParams.userCourseParams();
                CourseListActivity.ListParams clParams = new CourseListActivity.ListParams(params);
                clParams.type = 1;
                CourseListActivity.attachParams(BaseActivity.buildIntent(this), clParams).start(CourseListActivity.class);
                break;
            case R.id.D:
                startActivity(new Intent(this, HomeActivity.class));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
