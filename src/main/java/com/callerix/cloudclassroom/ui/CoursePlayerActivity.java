/*
 * Hosts a CoursePlayerFragment inside the rl_fragment container. initViewData creates the fragment
 * with the arguments null and 1, then commits a transaction that adds it. requestFullScreen is the
 * fragment's full-screen callback and does nothing here.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.ui.fragment.CoursePlayerFragment;

public class CoursePlayerActivity extends BaseActivity implements CoursePlayerFragment.OnFullScreenListener {

    private CoursePlayerFragment playerFragment;
    @Bind(R.id.rl_fragment) RelativeLayout rlFragment;

    @Override
    public int getLayoutId() {
        return R.layout.layout_course_sing;
    }

    @Override
    public void initViewData() {
        getIntent();
        String url = null;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        playerFragment = new CoursePlayerFragment(null, 1);
        // The container id must exist in layout_course_sing, or the add cannot place the fragment.
        ft.add(R.id.rl_fragment, playerFragment);
        ft.commit();
    }

    @Override
    public void requestFullScreen() {

    }
}
