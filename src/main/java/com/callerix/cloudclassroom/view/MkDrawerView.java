/*
 * Slides a drawer in from the left edge by scrolling the whole layout, and dims the rest with a
 * translucent shadow that hides the drawer when tapped. The second child must be the drawer:
 * measuring records its width, and layout parks it just left of the visible area. The drawer
 * becomes visible through a negative horizontal scroll. hide animates the scroll back to 0 over
 * 400 ms, while onAnimationUpdate moves the layout and fades the shadow.
 */
package com.callerix.cloudclassroom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 抽屉效果
 */

public class MkDrawerView extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {
    private int drawerWidth;
    private ValueAnimator showAnimator;
    private View shadowView;
    /**
     * 0 means hidden, and hide does nothing in that state.
     */
    private int drawerState;
    private ValueAnimator hideAnimator;

    public MkDrawerView(Context context) {
        super(context);
    }

    public MkDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void addShadowView(Context context) {
        shadowView = new View(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        shadowView.setLayoutParams(params);
        shadowView.setBackgroundColor(Color.parseColor("#77000000"));
        shadowView.setAlpha(0);
        shadowView.setVisibility(GONE);
        addView(shadowView);
        shadowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        drawerWidth = getChildAt(1).getMeasuredWidth();
        // Runs on every measure, but the shadow becomes the third child, so it is added only once.
        if (getChildCount() == 2)
            addShadowView(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(1);
        // With drawerWidth 300, the drawer occupies x -300 to 0 and shows fully only while scrollX
        // is -300, which also shifts the shadow right of it.
        child.layout(-drawerWidth, child.getTop(), 0, child.getBottom());
    }

    public void hide() {
        if (drawerState == 0)
            return;
        if (hideAnimator == null) {
            // Created once, using the width known at the first hide.
            hideAnimator = ValueAnimator.ofInt(-drawerWidth, 0).setDuration(400);
            hideAnimator.addUpdateListener(this);
        }
        if (isIdle()) {
            drawerState = 0;
            hideAnimator.start();
        }
    }

    boolean isIdle() {
        return (hideAnimator == null || !hideAnimator.isRunning()) && (showAnimator == null || !showAnimator.isRunning());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int x = (Integer) animation.getAnimatedValue();
        final float fraction = animation.getAnimatedFraction();
        scrollTo(x, 0);

        if (drawerState == 0) {
            if (fraction == 1f)
                shadowView.setVisibility(GONE);
            shadowView.setAlpha(1f - fraction);
        } else {
            shadowView.setAlpha(fraction);
        }

    }
}
