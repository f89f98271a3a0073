/*
 * Lets the user pick one of three video clarity levels, stored as an int under "key" in the shared
 * preferences object sp. onCreate ticks the saved level, or level 2 when none is saved. Tapping a
 * row moves the tick and records the choice in id, and only the confirm button writes it. Tapping
 * the dialog background, any unhandled view, or any touch the views don't consume closes the
 * screen without saving.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_jilin.R;

/**
 * 切换视频清晰度
 *
 */
public class VideoClarityActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_dialog;
    private TextView standard, superb, undamage;
    private RelativeLayout rl_standard, rl_superb, rl_undamage;
    private ImageView iv_confirm, iv_tick01, iv_tick02, iv_tick03;
    private SharedPreferences.Editor editor;
    /**
     * Pending choice written on confirm: 1 undamage, 2 standard, 3 superb. It starts at 2 and is
     * not loaded from the saved key.
     */
    private int id = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clarity);
        // The full-screen flag hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        editor = sp.edit();
        // Hides all ticks first so exactly one is shown for keys 1 to 3; any other saved value
        // shows none.
        setTickGone();
        int key = sp.getInt("key", 2);
        if (key == 1) {
            iv_tick01.setVisibility(View.VISIBLE);
        } else if (key == 2) {
            iv_tick02.setVisibility(View.VISIBLE);
        } else if (key == 3) {
            iv_tick03.setVisibility(View.VISIBLE);
        }
    }

    public void initView() {
        layout_dialog = (LinearLayout) findViewById(R.id.dialog_layout);
        undamage = (TextView) findViewById(R.id.tv_undamage_quality);
        superb = (TextView) findViewById(R.id.tv_superb_quality);
        standard = (TextView) findViewById(R.id.tv_standard_quality);
        rl_undamage = (RelativeLayout) findViewById(R.id.rl_undamage);
        rl_superb = (RelativeLayout) findViewById(R.id.rl_superb);
        rl_standard = (RelativeLayout) findViewById(R.id.rl_standard);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        iv_tick01 = (ImageView) findViewById(R.id.iv_tick01);
        iv_tick02 = (ImageView) findViewById(R.id.iv_tick02);
        iv_tick03 = (ImageView) findViewById(R.id.iv_tick03);
        rl_undamage.setOnClickListener(this);
        rl_superb.setOnClickListener(this);
        rl_standard.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);
        layout_dialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_layout:
                finish();
                break;
            case R.id.iv_confirm:
                editor.putInt("key", id);
                // commit writes synchronously before the screen closes.
                editor.commit();
                finish();
                break;
            // Rows map to ticks 01, 02, 03 and ids 1, 2, 3, so the tick shown on reopening matches
            // the saved id.
            case R.id.rl_undamage:
                setTickGone();
                iv_tick01.setVisibility(View.VISIBLE);
                id = 1;
                break;
            case R.id.rl_standard:
                setTickGone();
                iv_tick02.setVisibility(View.VISIBLE);
                id = 2;
                break;
            case R.id.rl_superb:
                setTickGone();
                iv_tick03.setVisibility(View.VISIBLE);
                id = 3;
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * INVISIBLE keeps each tick's space, so the rows don't shift when the tick moves.
     */
    public void setTickGone() {
        iv_tick01.setVisibility(View.INVISIBLE);
        iv_tick02.setVisibility(View.INVISIBLE);
        iv_tick03.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }
}
