/*
 * Turns touches on a video player overlay into two actions: vertical drags step the music stream
 * volume, and single taps toggle the player controls, which hide again after hideDelayMillis.
 * Every touch event reaches the children first and then the gesture detector. A non-null
 * hideRunnable marks the shown state: showing creates and posts it, hiding removes and clears it,
 * and each change is reported through OnVideoTouchListener.
 */
package com.callerix.cloudclassroom.view;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.callerix.cloudclassroom.util.DisplayUtil;

/**
 * 视频播放器触摸交互
 * 1 上下滑动：调节音量
 * 2 单击：控制器隐藏、显示，显示后延时自动隐藏
 */
public class MkPlayerTouch extends RelativeLayout {
    /**
     * 4000 ms pass between showing the controls and hiding them automatically.
     */
    public long hideDelayMillis = 4 * 1000;
    private OnVideoTouchListener touchListener;
    private GestureDetector gestureDetector;
    private Runnable hideRunnable;
    private AudioManager audioManager;
    private boolean audioEnabled = true;

    public MkPlayerTouch(@NonNull Context context) {
        super(context);
        init();
    }

    public MkPlayerTouch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MkPlayerTouch(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        setupGestureDetector();
    }

    private void createHideRunnable() {
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (MkPlayerTouch.this) {
                    hideControls();
                }
            }
        };
    }

    public void setAudioEnable(boolean enabled) {
        audioEnabled = enabled;
    }

    public void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            float lastY;
            int scrollAxis;
            int startVolume;
            // Overwritten in onDown with 2% of the screen height, e.g. 38 px on a 1920 px tall
            // screen.
            int volumeStep = 15;

            @Override
            public boolean onDown(MotionEvent e) {
                // Resets the axis lock so each gesture picks its own direction.
                scrollAxis = 0;
                volumeStep = (int) (DisplayUtil.getScreenHeight() * 0.02);
                lastY = e.getY();
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A pending hide means the controls are showing, so a tap hides them; otherwise
                // the tap shows them and starts the countdown.
                synchronized (MkPlayerTouch.this) {
                    //1、按压，hide显示，就隐藏；否则显示。

                    if (hideRunnable == null) {
                        showControls();
                    } else {
                        hideControls();
                    }
                    return false;
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float y1 = e1.getY();
                float x1 = e1.getX();

                float y2 = e2.getY();
                float x2 = e2.getX();
                // The first scroll event fixes the axis from total movement since the press (1
                // vertical, 2 horizontal), and later events in the gesture keep it.
                if (scrollAxis == 0) {
                    if (Math.abs(y2 - y1) > Math.abs(x2 - x1)) {
                        scrollAxis = 1;
                    } else {
                        scrollAxis = 2;
                    }
                }
                if (scrollAxis == 1) {
                    // With volumeStep 38, a 40 px drag since lastY gives step 1 and one volume
                    // notch; each event changes the volume by at most one notch, whatever step is.
                    int step = (int) (Math.abs(y2 - lastY) / volumeStep);
                    if (step > 0) {
                        // Ignores drags whose reference point lies within 30 px of the top or
                        // bottom edge.
                        if (lastY > 30 && lastY < MkPlayerTouch.this.getMeasuredHeight() - 30) {
                            // When audio is disabled the drag is ignored and lastY stays where it
                            // was.
                            if (!audioEnabled) return false;

                            if (y2 < lastY) {
                                // 上滑
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                            } else {
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                            }
                            // The reference moves only after a change, so the next notch needs
                            // another full volumeStep of movement.
                            lastY = y2;
                        }
                    }

                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                return false;
            }
        });
    }

    /**
     * If the controls are showing, the pending hide is removed and replaced by a new runnable that
     * is not posted here. If they are hidden, the listener is only told to show, and no runnable
     * is created.
     */
    public void resetHideTimer() {
        if (hideRunnable != null) {
            cancelHide();
            createHideRunnable();
        }
        if (hideRunnable == null && touchListener != null) {
            touchListener.onVisibilityChanged(true);// 显示控制器
        }
    }

    public void showControls() {
        setControlsVisible(true);
    }

    public void cancelHide() {
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
    }

    public void hideControls() {
        setControlsVisible(false);
    }

    private void setControlsVisible(boolean isVisible) {
        if (isVisible) {
            // Already showing: restarts the countdown with the same runnable, without notifying
            // the listener again.
            if (hideRunnable != null) {
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, hideDelayMillis);
            } else {
                createHideRunnable();
                postDelayed(hideRunnable, hideDelayMillis);
                if (touchListener != null) {
                    touchListener.onVisibilityChanged(true);
                }
            }

        } else {
            cancelHide();
            if (touchListener != null) {
                touchListener.onVisibilityChanged(false);
            }
        }
    }

    public void setOnVideoTouchListener(OnVideoTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still get every event; returning true keeps this view receiving the whole
        // gesture even when no child consumes the down event.
        super.dispatchTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    public interface OnVideoTouchListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
