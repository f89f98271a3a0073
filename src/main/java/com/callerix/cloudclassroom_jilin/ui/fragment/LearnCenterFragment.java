/*
 * Shows the learning-center menu and turns each tapped entry into an activity launch. onCreateView
 * inflates the layout and lets xUtils bind the annotated fields and the click handler. onStart
 * then hides the download cancel icon each time the fragment becomes visible. Course-list entries
 * first store a user-course request through attachUserCourses and only then start
 * CourseListActivity, so the request is in place when the list opens.
 */
package com.callerix.cloudclassroom_jilin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.ui.BaseWebActivity;
import com.callerix.cloudclassroom.ui.CourseListActivity;
import com.callerix.cloudclassroom.ui.DownloadMngActivity;
import com.callerix.cloudclassroom_jilin.HttpUrls;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.ui.StudyFilesActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Description：学习中心主界面
 */
public class LearnCenterFragment extends BaseFragment {

    /**
     * These fields are filled by ViewUtils.inject in onCreateView and stay null until that call,
     * so code that uses them must run after the view is created.
     */
    @ViewInject(R.id.rl_bixiu) RelativeLayout rl_bixiu;
    @ViewInject(R.id.rl_xuanxiu) RelativeLayout rl_xuanxiu;
    @ViewInject(R.id.rl_yiwancheng) RelativeLayout rl_yiwancheng;
    @ViewInject(R.id.rl_kaoshi) RelativeLayout rl_kaoshi;
    @ViewInject(R.id.rl_xiazai) RelativeLayout rl_xiazai;
    @ViewInject(R.id.cancel_xiazai) ImageView cancel_xiazai;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learncenter, null);
        // Injection must follow the inflate, because it looks the ids up in this view and also
        // wires the @OnClick method below. onStart reaches cancel_xiazai only after this has run.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override public void onStart() {
        super.onStart();
        // This runs on every start, not once, so the icon is hidden again whenever the user comes
        // back to this screen.
        cancel_xiazai.setVisibility(View.GONE);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({
        R.id.rl_bixiu, R.id.rl_xuanxiu, R.id.rl_yiwancheng, R.id.rl_kaoshi, R.id.rl_studyfiles,
        R.id.rl_xiazai, R.id.rl_jilu
    }) public void onclick(View view) {
        // The three course list entries open the same activity. They differ only in "type" (1, 2
        // or 3), in the string resource sent as "base_title" and in the user-course request.
        switch (view.getId()) {
            case R.id.rl_bixiu:
                Intent intent = new Intent(ctx, CourseListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("base_title", getResources().getString(R.string.bixiu));
                // For required courses the flags are status 0 (learning) and courseType 0
                // (required). The request is attached before startActivity.
                attachUserCourses(0, 0);
                startActivity(intent);
                break;
            case R.id.rl_xuanxiu:
                intent = new Intent(ctx, CourseListActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("base_title", getResources().getString(R.string.xuanxiu));
                attachUserCourses(0, 1);
                startActivity(intent);
                break;
            case R.id.rl_yiwancheng:
                intent = new Intent(ctx, CourseListActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("base_title", getResources().getString(R.string.yiwancheng));
                // Finished courses use status 1 with courseType 0, while the elective entry above
                // uses status 0 with courseType 1.
                attachUserCourses(1, 0);
                startActivity(intent);
                break;
            case R.id.rl_kaoshi:
                intent = new Intent(ctx, BaseWebActivity.class);
                intent.putExtra("base_title", getResources().getString(R.string.fm_test));
                // The exam page gets the user id as a query parameter on TEST_URL, e.g.
                // TEST_URL?user_id=42 for user 42.
                intent.putExtra("url", HttpUrls.TEST_URL + "?user_id=" + user_id);
                startActivity(intent);
                break;
            case R.id.rl_studyfiles:
                intent = new Intent(ctx, StudyFilesActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_xiazai:
                intent = new Intent(ctx, DownloadMngActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The main program's course list takes its request from a sticky ListParams: the user's courses,
     * status 0 learning / 1 finished, course_type 0 required (专题) / 1 elective.
     */
    private static void attachUserCourses(int status, int courseType) {
        // The request is built from the two flags. params.type is 1 for every entry, whatever 1, 2
        // or 3 was put in the intent's "type" extra.
        CourseListActivity.ListParams params = new CourseListActivity.ListParams(ApiParams.userCourseAllParams(status, courseType));
        params.type = 1;
        // This is called from onclick ahead of startActivity, with a null first argument, so the
        // stored params exist by the time CourseListActivity reads them.
        CourseListActivity.attachParams(null, params);
    }
}
