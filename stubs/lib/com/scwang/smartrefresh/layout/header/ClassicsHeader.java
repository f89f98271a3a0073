// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh, not served by any registry):
// ClassicsHeader, the text header ("refreshing" plus the last update time) shown while a SmartRefreshLayout refreshes.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    private static final String REFRESH_HEADER_REFRESHING = "正在刷新...";
    /** SimpleDateFormat pattern of the "last update" line. */
    public static String REFRESH_HEADER_LASTTIME = "上次更新 M-d HH:mm";

    private static Date sLastUpdate;

    private final TextView mTitleText;
    private final TextView mLastUpdateText;
    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(16);
        // The title keeps the refreshing text in every state. The library's ClassicsHeader
        // switches its title between pull, release, refreshing and finished texts and also shows
        // an arrow and a progress image.
        mTitleText.setText(REFRESH_HEADER_REFRESHING);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextSize(12);
        addView(mLastUpdateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showLastUpdate();
    }

    /**
     * The style is only stored and nothing here reads it, while the library's header is laid out
     * and moved according to it.
     */
    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        this.mSpinnerStyle = style;
        return this;
    }

    private void showLastUpdate() {
        if (sLastUpdate == null) {
            mLastUpdateText.setVisibility(GONE);
        } else {
            mLastUpdateText.setVisibility(VISIBLE);
            mLastUpdateText.setText(new SimpleDateFormat(REFRESH_HEADER_LASTTIME).format(sLastUpdate));
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
            mLastUpdateText.setTextColor(colors[1]);
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (success) {
            sLastUpdate = new Date();
        }
        showLastUpdate();
        return 0;
    }
}
