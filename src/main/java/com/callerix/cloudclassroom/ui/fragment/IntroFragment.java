/*
 * Shows a course's introduction and lecturer details, with a button that expands or collapses the
 * introduction. The course arrives as a sticky EventBus event; onEvsCourseDetailData stores it and
 * reruns initViewData, which fills the views. After layout, initViewData shows the button only
 * when the text runs past five lines. onViewClicked flips the expanded flag and animates the text
 * height between five lines and its full line count.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.UrlUtil;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.util.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;

public class IntroFragment extends BaseFragment {
    @Bind(R.id.tv_intro)
    TextView tvIntro;
    @Bind(R.id.expand_view)
    ImageView expandView;
    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_introduce_name)
    TextView tvIntroduceName;
    @Bind(R.id.tv_introduce_detail)
    TextView tvIntroduceDetail;
    @Bind(R.id.ll_scroll)
    LinearLayout llScroll;

    boolean expanded;
    private Payload.CourseScorm courseDetail;
    private int lineLimit = 1;
    /**
     * Height of the collapsed text in lines; initViewData sets this height and collapsing returns
     * to it.
     */
    private int collapsedLines = 5;


    @Override
    public void initViewData() {
        EventBusUtil.register(this);
        if (courseDetail != null) {
            tvIntro.setText(courseDetail.course.general_introduction);
            // Fixes the height to five lines so the text starts collapsed however long it is.
            tvIntro.setHeight(tvIntro.getLineHeight() * collapsedLines);
            Glide.with(this).load(UrlUtil.toAbsoluteUrl(courseDetail.course.lecturer_avatar)).placeholder(R.drawable.person_null).into(ivAvatar);
            tvIntroduceName.setText(courseDetail.course.lecturer);
            tvIntroduceDetail.setText(courseDetail.course.lecturer_introduction);
            // The line count is only known after layout, so the check runs in a posted task.
            tvIntro.post(new Runnable() {
                @Override
                public void run() {
                    if (tvIntro.getLineCount() > collapsedLines) {
                        expandView.setVisibility(View.VISIBLE);
                    } else {
                        expandView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @OnClick(R.id.expand_view)
    public void onViewClicked() {
        expanded = !expanded;
        // Stops any height animation still running so startHeight is read from the height as it
        // now stands.
        tvIntro.clearAnimation();
        final int startHeight = tvIntro.getHeight();
        final int diff;
        if (expanded) {
            // Example: with 20px lines, 12 lines of text and a collapsed height of 100px, diff =
            // 20*12 - 100 = 140, so the height grows from 100 to 240.
            diff = tvIntro.getLineHeight() * tvIntro.getLineCount() - startHeight;
            RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(100);
            animation.setFillAfter(true);
            expandView.setBackgroundResource(R.drawable.btn_group_close);
            lineLimit = 1;
        } else {
            diff = tvIntro.getLineHeight() * collapsedLines - startHeight;
            RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(100);
            animation.setFillAfter(true);
            expandView.setBackgroundResource(R.drawable.btn_group_open);
            lineLimit = collapsedLines;
        }

        // Animates the text height from its current value towards the target height
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime goes from 0 to 1, taking the height from startHeight to
                // startHeight + diff.
                tvIntro.setHeight((int) (startHeight + diff * interpolatedTime));
            }
        };
        animation.setDuration(100);
        tvIntro.startAnimation(animation);
    }

    @Subscribe(sticky = true)
    public void onEvsCourseDetailData(Payload.CourseScorm scorm) {
        courseDetail = scorm;
        initViewData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_intro;
    }
}
