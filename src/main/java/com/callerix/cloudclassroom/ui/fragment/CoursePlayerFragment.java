/*
 * Plays one video of a course, tracks study progress for it and drives an overlay of playback
 * controls. Course data, the course check flag and the chapter and section to play arrive as
 * sticky EventBus events. onEvsClickItemChange turns a Progress event into a call to
 * playCurrentVideo, which builds the URL and creates the ScormTracker. Player callbacks then save
 * position, elapsed time and completion through that tracker. On completion, playNext posts a new
 * Progress event, so the same event path plays the next item. initViewData registers the bus, and
 * release removes the sticky Progress so a later instance does not resume the old position.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.adapter.MenuPopupwindowAdapter;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.util.ScormTracker;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.ui.DialogActivity;
import com.callerix.cloudclassroom.view.MkPlayerTouch;
import com.callerix.cloudclassroom.view.MkPlayerView;

import java.io.File;
import java.util.Formatter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the touch listener so that MkPlayerTouch can report when controls should appear or
 * hide through onVisibilityChanged.
 */
@SuppressLint("ValidFragment")
public class CoursePlayerFragment extends BaseFragment implements MkPlayerTouch.OnVideoTouchListener {

    @Bind(R.id.img_fullwindow)
    ImageView imgFullwindow;
    @Bind(R.id.img_player)
    ImageView imgPlayer;
    @Bind(R.id.touchView)
    MkPlayerTouch touchView;
    @Bind(R.id.player)
    MkPlayerView player;
    @Bind(R.id.seek)
    SeekBar seek;
    @Bind(R.id.tv_pro_timer)
    TextView tvProTimer;
    @Bind(R.id.tv_pro_timer2)
    TextView tvProTimer2;
    @Bind(R.id.tv_video_title)
    TextView tv_video_title;
    @Bind(R.id.ll_progress)
    View ll_progress;
    @Bind(R.id.video_bottom_layout)
    View videoBottomLayout;
    @Bind(R.id.video_top_layout)
    View videoTopLayout;
    @Bind(R.id.tv_limpid)
    TextView tvLimpid;
    @Bind(R.id.ll_limpid_selected)
    ViewGroup llLimpidSelected;
    @Bind(R.id.tv_limpid_bq)
    TextView currentLimpid;
    @Bind(R.id.video_img_menu)
    ImageView videoImgMenu;
    @Bind(R.id.rl_play)
    RelativeLayout rlPlay;

    //全屏
    public interface OnFullScreenListener {
        /**
         * Invoked from the full-screen button. The fragment does not switch the mode itself; it
         * only reacts to the activity's requested orientation in onVisibilityChanged.
         */
        void requestFullScreen();
    }

    private OnFullScreenListener fullScreenListener;
    /**
     * Final and set once by the constructor. Any nonzero value skips the course check gate in
     * playCurrentVideo.
     */
    private final int mode;

    /**
     * The framework recreates the fragment through this constructor; its screen then goes on to
     * WelcomeActivity (BaseRootActivity.onCreate).
     */
    public CoursePlayerFragment() {
        this(null, 0);
    }

    /**
     * A null listener hides the full-screen button and the rlPlay overlay in initViewData. A mode of 0
     * makes playback wait for a true course check.
     */
    public CoursePlayerFragment(OnFullScreenListener fullScreenListener, int mode) {
        this.mode = mode;
        this.fullScreenListener = fullScreenListener;
    }

    private PopupWindow menuPopupWindow;
    private MenuPopupwindowAdapter menuAdapter;
    private Activity activity;

    @Override
    public int getLayoutId() {
        // The host activity is cached here as a side effect. onViewClicked, showMenuPopup and
        // onVisibilityChanged use this field, so they rely on getLayoutId having run first.
        activity = getActivity();
        return R.layout.layout_course_player;
    }

    private ScormTracker playRecord;
    private Payload.CourseScorm courseDetail;
    private Payload.BooleanBox courseCheck;
    private int chapterIndex = -1, sectionIndex = -1;//-1为该层数据为空

    @Override
    public void initViewData() {
        // Sticky events already on the bus are delivered during register. Their handlers can
        // therefore run before setupListeners below has attached the player callbacks.
        player.initPlayer();
        EventBusUtil.register(this);
        //初始化
        if (fullScreenListener == null) {
            imgFullwindow.setVisibility(View.GONE);
            rlPlay.setVisibility(View.GONE);
        }
        // The overlay swallows every touch, so while it is visible after a failed course check,
        // nothing beneath it can be tapped.
        rlPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setupListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only base state is kept; the indices, course data and tracker are not written to the
        // bundle.
        super.onSaveInstanceState(outState);

    }

    private void setupListeners() {
        selectDefaultLimpid();
        touchView.setOnVideoTouchListener(this);
        player.setSeekBar(seek);
        player.setOnStatusListener(new MkPlayerView.OnStatusListener() {

            @Override
            public void onProgressUpdate(int what) {
                // Callbacks can still arrive after detach, when the views and tracker no longer
                // apply, so they are ignored.
                if (isDetached())
                    return;
                // playRecord is created in playCurrentVideo just before the source is set, so a
                // prepared player implies it exists. Each update adds 1 to session time and saves
                // the current position.
                if (player.isPrepared()) {
                    //记录时长
                    playRecord.addSessionTime(1);
                    playRecord.setLessonLocation(player.getPlayerProgress());
                    playRecord.saveStudy();
                    // Checked on every tick, so playback stops as soon as network rules forbid
                    // streaming the current path.
                    showMissingFileDialog();
                }
            }

            @Override
            public void onStatusUpdate() {
                if (isDetached())
                    return;
            }

            @Override
            public void onCompletion() {
                Logger.logError("onCompletion");
                // The location is reset to 0 before marking the lesson completed, so replaying
                // starts from the beginning and not from the end.
                playRecord.setLessonLocation(0);
                playRecord.markCompleted();
                playRecord.saveStudy();
                playNext();
            }

            @Override
            public void onPlayStateChanged(boolean isCurrentPlaying) {
                // Saves the position on each pause or resume as well as on ticks, so a stop
                // between ticks loses little.
                if (player.isPrepared()) {
                    playRecord.setLessonLocation(player.getPlayerProgress());
                    playRecord.saveStudy();
                }
                if (isCurrentPlaying) {
                    imgPlayer.setImageResource(R.drawable.btn_pause_blue);
                } else {
                    imgPlayer.setImageResource(R.drawable.btn_play_blue);
                }
            }

            @Override
            public void loading() {
                ll_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void loadingfinish() {
                ll_progress.setVisibility(View.GONE);
            }

            @Override
            public void onPrepared() {
                if (player.isPrepared()) {
                    // Restores the saved position and gives the tracker the total length before
                    // playback starts.
                    player.setPlayerProgress(playRecord.getLessonLocation());
                    playRecord.onTick(player.getMaxPlayerProgress());
                    playRecord.saveStudy();
                }
                player.start();
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchView.showControls();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchView.resetHideTimer();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values are read as milliseconds, and minutes are not wrapped into hours. For
                // example, a max of 3723000 and a progress of 65000 give 62:03 and 01:05, shown as
                // "01:05/62:03". Negative values are clamped to 0 first.
                int maxTime = seekBar.getMax();
                int innerProgress = progress;
                if (innerProgress < 0)
                    innerProgress = 0;
                if (maxTime < 0)
                    maxTime = 0;
                int mins = ((maxTime / 1000) / 60);
                int secs = ((maxTime / 1000) % 60);
                int mins2 = ((innerProgress / 1000) / 60);
                int secs2 = ((innerProgress / 1000) % 60);
                String formated = new Formatter().format("%02d:%02d/%02d:%02d", mins2, secs2, mins, secs).toString();
                // Both labels get the same text; onVisibilityChanged decides which one is shown
                // for the current orientation.
                tvProTimer.setText(formated);
                tvProTimer2.setText(formated);
            }
        });
        player.getMediaPlayer().setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;//为true消耗掉事件不会再往下部事件扩散。
            }
        });
        // Controls start out visible once everything is wired.
        touchView.showControls();
    }

    @Override
    public void onResume() {
        super.onResume();
        touchView.showControls();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (touchView != null) {
            touchView.hideControls();
        }
        // Null checks are needed because unbind may already have cleared these fields.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void release() {
        // Without this, the next fragment to register would receive the old position and start
        // playing it.
        EventBusUtil.bus.removeStickyEvent(Payload.Progress.class);
        EventBusUtil.unregister(menuAdapter);
        if (player != null) {
            player.releasePlayer();
        }
        if (touchView != null) {
            touchView.cancelHide();
        }
        super.release();
    }

    /**
     * 清晰度
     */
    @OnClick({R.id.tv_limpid_bq, R.id.tv_limpid_gq, R.id.tv_limpid_lc, R.id.ll_limpid_selected})
    public void onLimpidClick(View view) {
        // Every path hides the quality panel. Only the three option ids go further; the panel's
        // own id just closes it.
        touchView.showControls();
        llLimpidSelected.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.tv_limpid_bq:
            case R.id.tv_limpid_gq:
            case R.id.tv_limpid_lc:
                // Clears the old option's selected state only when a different option was tapped,
                // so exactly one option is selected.
                if (currentLimpid != null && currentLimpid != view) {
                    currentLimpid.setSelected(false);
                }
                if (currentLimpid != view) {
                    currentLimpid = (TextView) view;
                    currentLimpid.setSelected(true);
                    tvLimpid.setText(currentLimpid.getText());
                }
                // The tag must hold an integer string, or valueOf throws. The video then restarts,
                // and playCurrentVideo picks its URL through getPlayLimpid.
                AppConfig.getInstance().putInt("play_limpid", Integer.valueOf(currentLimpid.getTag().toString()));
                playCurrentVideo();
                break;
        }
    }

    @OnClick({R.id.video_btn_back, R.id.img_backgroup_play, R.id.img_fullwindow, R.id.img_player, R.id.tv_limpid, R.id.video_img_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.video_btn_back:
                // The back press goes to the cached activity, and controls are hidden afterwards.
                activity.onBackPressed();
                touchView.hideControls();
                break;
            case R.id.img_backgroup_play:
                // Reposts the current indices with enabled true; this fragment's own subscriber
                // receives the event and calls playCurrentVideo.
                EventBusUtil.bus.postSticky(new Payload.Progress(chapterIndex, sectionIndex, true));
                break;

            case R.id.img_fullwindow:
                if (fullScreenListener != null)
                    fullScreenListener.requestFullScreen();
                touchView.showControls();
                break;
            case R.id.img_player:
                touchView.showControls();
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                break;
            case R.id.tv_limpid:
                // Resetting the hide timer keeps the controls up while the quality panel is open.
                llLimpidSelected.setVisibility(View.VISIBLE);
                touchView.resetHideTimer();
                break;
            case R.id.video_img_menu:
                touchView.resetHideTimer();
                showMenuPopup();
                break;
        }
    }

    void showMenuPopup() {
        // 1. 创建一个PopupWindow
        // 参数1:contentView 指定PopupWindow的内容
        // 参数2:width 指定PopupWindow的width
        // 参数3:height 指定PopupWindow的height
        if (menuPopupWindow == null) {
            // The popup is built once and reused, so its size is fixed by the layout at the first
            // opening.
            View conentView = View.inflate(activity, R.layout.layout_popupwindow_menu, null);
            // Width is 30% of the top bar and height is the gap between the bars. For example, a
            // top bar 1000 wide ending at 100, with a bottom bar starting at 900, gives 300 by
            // 800.
            menuPopupWindow = new PopupWindow(conentView, (int) (videoTopLayout.getWidth() * 0.3), videoBottomLayout.getTop() - videoTopLayout.getBottom(), false);
            menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    touchView.showControls();
                }
            });
            // 控制popupwindow是否获取焦点
            menuPopupWindow.setFocusable(true);
            // 2. 设置背景图片(加了背景才能相应外部区域事件)
            menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            menuPopupWindow.setAnimationStyle(R.style.PopuAnimation);
            ExpandableListView menuList = (ExpandableListView) menuPopupWindow.getContentView().findViewById(R.id.exp_menu_list);
            // Requires courseDetail to be set. The adapter stays registered on the bus until
            // release unregisters it.
            menuAdapter = new MenuPopupwindowAdapter(courseDetail.course, courseDetail.scorm);
            EventBusUtil.register(menuAdapter);
            menuList.setAdapter(menuAdapter);
            // Returning true consumes group clicks, so groups cannot be collapsed; the loop below
            // expands them all.
            menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            for (int i = 0; i < menuAdapter.getGroupCount(); i++) {
                menuList.expandGroup(i);
            }
        }
        // 3. 设置PopupWindow显示的方式
        // 以菜单按钮为基准显示
        menuPopupWindow.showAsDropDown(videoImgMenu);
    }

    void playCurrentVideo() {
        // With mode 0, a false course check blocks playback, and courseCheck must already have
        // arrived or this throws.
        if (mode == 0 && !courseCheck.value) {
            return;
        }
        rlPlay.setVisibility(View.GONE);
        ScormBean scormBean;
        // A sectionIndex of -1 plays the chapter entry itself; otherwise the section inside that
        // chapter is played.
        if (sectionIndex == -1) {
            scormBean = courseDetail.scorm.childList.get(chapterIndex);
        } else {
            scormBean = courseDetail.scorm.childList.get(chapterIndex).childList.get(sectionIndex);
        }
        Logger.logError(scormBean.href);
        CoursewareDownloadSource source = new CoursewareDownloadSource(courseDetail.course, scormBean);
        // Only the first download entry is used, both for the local path check and for the URL
        // source.
        DownloadInfo bean = source.getDownloadInfos().get(0);
        tv_video_title.setText(scormBean.title);
        String url = source.getResourceUrl(AppConfig.getInstance().getPlayLimpid());
        // An existing local file overrides the streamed URL, whatever quality is selected.
        if (new File(bean.file_path).exists()) {
            url = bean.file_path;
        }
        Logger.logError("单视频播放地址：" + url);
        // A new tracker is created for each item, before the player can report preparation.
        playRecord = ScormTracker.getInstance(courseDetail.course, scormBean);
        player.setSourcePath(url);
    }

    /**
     * Moves to the next section, or after the last section to the next chapter. The next chapter
     * starts with sectionIndex -1 and, if it has sections, the method runs again for it, so it
     * starts at section 0. At the last item nothing is sent.
     */
    void playNext() {
        // Worked example with chapters of 2 and 3 sections, starting at (0,1). Since 1+1 is not
        // below 2, the method moves to chapter 1 with section -1. Chapter 1 has sections, so it
        // recurses, and 0 < 3 posts (1,0).
        int max = courseDetail.scorm.childList.size();
        if (chapterIndex < max) {
            int maxSecond = courseDetail.scorm.childList.get(chapterIndex).childList.size();
            if (maxSecond > 0) {
                //有子集
                if (sectionIndex + 1 < maxSecond) {
                    sectionIndex++;
                    EventBusUtil.bus.postSticky(new Payload.Progress(chapterIndex, sectionIndex, true));
                } else {
                    if (chapterIndex + 1 < max) {
                        chapterIndex++;
                        sectionIndex = -1;
                        if (courseDetail.scorm.childList.get(chapterIndex).childList.size() > 0) {
                            playNext();
                        } else {
                            EventBusUtil.bus.postSticky(new Payload.Progress(chapterIndex, sectionIndex, true));
                        }
                    }
                }
            } else {
                if (chapterIndex + 1 < max) {
                    chapterIndex++;
                    sectionIndex = -1;
                    EventBusUtil.bus.postSticky(new Payload.Progress(chapterIndex, sectionIndex, true));
                }
            }
        }
    }

    /**
     * <p>
     * 适配默认清晰度
     * </P>
     */
    public void selectDefaultLimpid() {
        // Maps 3 to gq, 1 to lc and 2 to bq. Any other value leaves currentLimpid as the bq view
        // assigned by the binder.
        int limpid = AppConfig.getInstance().getPlayLimpid();
        switch (limpid) {
            case 3:
                currentLimpid = (TextView) getRootView().findViewById(R.id.tv_limpid_gq);
                break;
            case 1:
                currentLimpid = (TextView) getRootView().findViewById(R.id.tv_limpid_lc);
                break;
            case 2:
                currentLimpid = (TextView) getRootView().findViewById(R.id.tv_limpid_bq);
                break;
        }
        currentLimpid.setSelected(true);
        tvLimpid.setText(currentLimpid.getText());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (isDetached())
            return;
        if (visible) {
            //判断是否是全屏模式
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setViewVisible(tvProTimer, false);
                setViewVisible(tvProTimer2, true);
                imgFullwindow.setImageResource(R.drawable.btn_closesrc_blue);
                if (courseDetail.course.definition == 1)
                    setViewVisible(tvLimpid, true);
                setViewVisible(videoTopLayout, true);
            } else {
                setViewVisible(tvProTimer, true);
                imgFullwindow.setImageResource(R.drawable.btn_fullsrc_blue);
                setViewVisible(tvProTimer2, false);
                setViewVisible(tvLimpid, false);
                setViewVisible(videoTopLayout, false);
            }
            // The bottom bar shows in both orientations; only the top bar and the quality button
            // depend on landscape.
            setViewVisible(videoBottomLayout, true);
        } else {
            setViewVisible(videoTopLayout, false);
            setViewVisible(videoBottomLayout, false);
        }
    }

    void setViewVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so hidden bars give up their layout space; null views are
        // skipped.
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * <p>
     * 切换当前播放的章节
     * </P>
     *
     * @param data
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvsClickItemChange(final Payload.Progress data) {
        EventBusUtil.bus.removeStickyEvent(this);
        // position becomes the chapter and count becomes the section. With enabled false, only the
        // indices change and nothing is played.
        chapterIndex = data.position;
        sectionIndex = data.count;
        Logger.logError(this, data, chapterIndex, sectionIndex);
        if (data.enabled) {
            playCurrentVideo();
        }
    }

    @Subscribe(sticky = true)
    public void onEvsCourseDetailData(Payload.CourseScorm data) {
        // Stored only; nothing plays until a Progress event arrives.
        this.courseDetail = data;
    }

    @Subscribe(sticky = true)
    public void onEvsIsCourseCheck(Payload.BooleanBox data) {
        this.courseCheck = data;
        //对课程状态进行判断
        if (!courseCheck.value) {
            player.stop();
            rlPlay.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(sticky = true)
    public void onEvsIsCourseList(Payload.CourseProgress data) {
        // The combined event is removed so it is not delivered again. The course is stored before
        // the progress is reposted, so playCurrentVideo finds courseDetail when the repost reaches
        // onEvsClickItemChange.
        EventBusUtil.bus.removeStickyEvent(data);
        onEvsCourseDetailData(data.course);
        EventBusUtil.bus.postSticky(data.progress);
    }
    /**
     * <p>
     * 用于选中课程后设置播放
     * </P>
     * @param data
     */
    @Subscribe(sticky = true)
    public void onEvsStartCourse(Payload.IndexBox data) {
        int index = data.index;
        //点击一集开始播放
        seek.setClickable(false);
        // Disables seeking by the user, then restarts the current item through the Progress path.
        seek.setEnabled(false);
        seek.setSelected(false);
        seek.setFocusable(false);
        EventBusUtil.bus.postSticky(new Payload.Progress(chapterIndex, sectionIndex, true));
    }

    public void showMissingFileDialog() {
        // A pause and the dialog apply only when the network rule restricts playback and the
        // current path is not an existing local file.
        if (isRestricted()) {
            if (!(new File(player.getPlayPath()).exists())) {
                player.pause();
                // The shared flag prevents a second dialog from being opened on later ticks while
                // one is showing.
                if (!DialogActivity.isDialogShowing()) {
                    DialogActivity.setDialogShowing(true);
                    Intent intent = new Intent(getContext(), DialogActivity.class);
                    // Needed because the intent may be started from a non-activity context
                    // returned by getContext.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", 502);
                    startActivity(intent);
                }
            }
        }
    }

    boolean isRestricted() {
        AppConfig appConfig = AppConfig.getInstance();
        // A missing config counts as not allowed, so the restriction then applies whenever the
        // network type is 2.
        boolean allowedPlay = appConfig == null ? false : appConfig.isMobilePlayAllowed();
        return NetworkRequest.getNetworkType() == 2 && !allowedPlay;
    }
}
