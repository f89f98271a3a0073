/*
 * Plays a courseware lesson that pairs PDF pages with an audio or video track, and keeps the shown
 * page and chapter catalogue in step with playback time. initViewData builds the views and popups,
 * then loadCourseData fetches or reuses the unpacked courseware on an io thread. It parses the XML
 * into page timestamps and two navigation trees, opens the PDF and hands the media path to the
 * player. Player callbacks then record study time through ScormTracker and run
 * syncCatalogueWithPlayer, while swipes, catalogue taps and buttons seek the player back.
 * currentNavIndex chooses between this synchronized mode and plain PDF reading.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.CoursePdfMenuAdapter;
import com.callerix.cloudclassroom.adapter.PdfCatalogueListAdapter;
import com.callerix.cloudclassroom.adapter.PdfPagerAdapter;
import com.callerix.cloudclassroom.adapter.PdfRecyclerAdapter;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.CourseNavBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ScormTracker;
import com.callerix.cloudclassroom.util.ScormXmlParser;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.util.ZipUtils;
import com.callerix.cloudclassroom.view.MkPlayerTouch;
import com.callerix.cloudclassroom.view.MkPlayerView;
import com.callerix.pdf.MuPDFCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.xutils.http.RequestParams;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;

/**
 * 播放pdf+音/视频
 */
public class CoursePlayerPdfActivity extends BaseActivity implements MkPlayerTouch.OnVideoTouchListener {
    @Bind(R.id.player)
    MkPlayerView player;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.video_img_menu)
    ImageView videoImgMenu;
    @Bind(R.id.seek)
    SeekBar seek;
    @Bind(R.id.img_video_play)
    ImageView imgVideoPlay;
    @Bind(R.id.tv_pro_timer)
    TextView tvProTimer;
    @Bind(R.id.tv_video_title)
    TextView tvVideoTitle;
    @Bind(R.id.touchView)
    MkPlayerTouch touchView;
    @Bind(R.id.include_shade)
    View includeShade;
    @Bind(R.id.img_pdf_ppt)
    ImageView imgPdfPpt;
    private MuPDFCore pdfCore;
    /**
     * Indexed by pager position, one hh:mm:ss string per page; parseTimeToMillis turns each into
     * the seek target for that page.
     */
    private ArrayList<String> pageTimestamps;//每页PDF的时间戳
    /**
     * Always ends with a slash, so file names taken from the XML are appended directly.
     */
    private String pdfDirPath;//课件地址
    @Bind(R.id.include_course_pdf_bottom)
    View include_course_pdf_bottom;
    private PopupWindow menuPopup;//右侧菜单
    private PopupWindow cataloguePopup;//课程目录
    private PopupWindow pdfListPopup;//pdf列表
    private ExpandableListView catalogueList;
    private RecyclerView menuListView, pdfListView;
    private CourseBean course;//课程对象
    private ScormBean scorm;//课件对象
    private ScormTracker studyRecorder;//课程时长记录
    private CourseNavBean dataNav;//章节目录
    private CourseNavBean courseNav;//电子教材目录
    private PdfRecyclerAdapter pdfPageAdapter;//预览列表
    private PdfPagerAdapter pdfPagerAdapter;//pdf翻页
    private PdfCatalogueListAdapter catalogueAdapter;//目录列表
    /**
     * Index into courseNav.childList. An entry whose action is "play" runs in synchronized mode;
     * any other entry is shown as a plain PDF.
     */
    private int currentNavIndex;//电子教材当前播放目录
    /**
     * Kept so that release can cancel a load still in flight.
     */
    private Subscription loadSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.layout_course_pdf_content;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // isFinishing stops view updates during teardown; each visibility check skips a set call
        // when the shade is already in the wanted state.
        if (isFinishing()) return;
        if (visible) {
            if (includeShade.getVisibility() != View.VISIBLE)
                includeShade.setVisibility(View.VISIBLE);
        } else {
            if (includeShade.getVisibility() != View.GONE)
                includeShade.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewData() {
        /**获得数据*/
        scorm = (ScormBean) getIntent().getSerializableExtra("scorm");
        course = (CourseBean) getIntent().getSerializableExtra("course");
        // The order matters: initViews and initPopupWindows create the adapters and list views
        // that loadCourseData's subscriber later fills.
        initViews();
        initPopupWindows();
        loadCourseData();
    }

    void loadCourseData() {
        // Paired with onRequestEnd at the start of the subscriber, the same pairing as buffering
        // start and end.
        onRequestStart();
        // Entry 0 of the download list is the courseware archive and entry 1 is the media track.
        final CoursewareDownloadSource source = new CoursewareDownloadSource(course, scorm);
        final List<DownloadInfo> sourceList = source.getDownloadInfos();
         /**加载课件*/
        loadSubscription = Observable.just(sourceList.get(0))
                .map(new rx.functions.Func1<DownloadInfo, File>() {
                    @Override
                    public File call(DownloadInfo info) {
                        // An existing data.xml means the archive was already unpacked, so neither
                        // a download nor an unzip happens.
                        File dataFile = new File(source.getLocalDir() + "data.xml");
                        if (dataFile.exists()) {
                            return dataFile;
                        }
                        File resDownload = new File(source.getLocalDir() + "data.zip");
                        try {
                            // The zip is fetched only when it is missing; a zip left over from an
                            // earlier run is unpacked again without downloading.
                            if (!resDownload.exists()) {
                                RequestParams params = new RequestParams(info.download_url);
                                params.setSaveFilePath(info.file_path);
                                params.setAutoResume(false);
                                resDownload = NetworkRequest.getInstance().getHttpManager().getSync(params, File.class);
                            }
                            ZipUtils.unzip(resDownload.getAbsolutePath());
                            // The zip itself is returned. The subscriber uses only its parent
                            // directory, so the unpacked files are expected to sit beside it.
                            return resDownload;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // A failed download or unzip is reported as null rather than an error,
                            // which leads to the subscriber's else branch.
                            return null;
                        }
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<File>() {
                    @Override
                    public void call(File resDataXml) {
                        onRequestEnd();
                        if (resDataXml != null) {
                            File localDir = resDataXml.getParentFile();
                            ScormXmlParser scormXmlParser = new ScormXmlParser();
                            // data.xml, course.xml and every PDF named by a node's src are read
                            // from this one directory.
                            pdfDirPath = localDir.getAbsolutePath() + "/";
                            // data.xml yields the page timestamps and the timed chapter tree
                            // dataNav; course.xml yields the top-level menu courseNav.
                            pageTimestamps = scormXmlParser.parsePageList(pdfDirPath + "data.xml");
                            courseNav = scormXmlParser.parseNavigation(pdfDirPath + "course.xml");
                           dataNav = scormXmlParser.parseCourseNav(pdfDirPath + "data.xml");
                            for (CourseNavBean bean : courseNav.childList) {
                                Logger.logError(bean.name, bean.childList);
                            }
                            // The first "play" entry becomes current. If no entry matches,
                            // currentNavIndex keeps its earlier value, which is 0 on first load.
                            for (int i = 0; i < courseNav.childList.size(); i++) {
                                CourseNavBean bean = courseNav.childList.get(i);
                                if (bean.action != null && bean.action.equals("play")) {
                                    currentNavIndex = i;
                                    break;
                                }
                            }
                            CourseNavBean node = courseNav.childList.get(currentNavIndex);
                            // This is a local variable, not the pdfCore field; the same document
                            // backs both the thumbnail list and the pager.
                            MuPDFCore pdfCore = openPdf(pdfDirPath + node.src);
                            pdfPageAdapter.setPdfCore(pdfCore);
                            pdfPagerAdapter.setPdfCore(pdfCore);
                            viewPager.setAdapter(pdfPagerAdapter);
                            pdfListView.setAdapter(pdfPageAdapter);
                            CoursePdfMenuAdapter menuAdapter = new CoursePdfMenuAdapter(courseNav.childList);
                            menuListView.setAdapter(menuAdapter);
                            // Picking a menu entry runs updateContentMode again, which switches
                            // the mode and, for a non-play entry, opens that entry's PDF.
                            menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    currentNavIndex = position;
                                    ((CoursePdfMenuAdapter) adapter).setSelectedPosition(position);
                                    updateContentMode();
                                }
                            });
                            updateContentMode();
                        } else {
                            ToastUtils.show("解析课件失败");
                            finish();
                            return;
                        }
                        /**加载音/视频*/
                        DownloadInfo bean = sourceList.get(1);
                        // A local copy at file_path is preferred over streaming the download URL.
                        String furl = bean.getDownload_url();
                        if (new File(bean.getFile_path()).exists()) {
                            furl = bean.getFile_path();
                        }
                        // Assigned before setSourcePath, so the tracker is already in place when
                        // onPrepared and onTimerTick use it.
                        studyRecorder = ScormTracker.getInstance(course, scorm);
                        player.setSourcePath(furl);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // An unpacked data.xml or course.xml that does not parse (ScormXmlParser gives no node list)
                        e.printStackTrace();
                        ToastUtils.show("解析课件失败");
                        finish();
                    }
                });

    }

    /**
     * 更新模式
     */
    void updateContentMode() {
        CourseNavBean menuNav = courseNav.childList.get(currentNavIndex);
        // node is the entry's first child when it has children, otherwise the entry itself; only
        // reading mode uses it.
        CourseNavBean node = menuNav.childList.size() > 0 ? menuNav.childList.get(0) : menuNav;
        if (isCurrentNodePlayable()) {
            // Synchronized mode shows the pager and bottom bar, turns on audio touch control, and
            // lists dataNav's timed chapters in the catalogue.
            catalogueAdapter.setNavBean(dataNav);
            touchView.setAudioEnable(true);
            recyclerView.setVisibility(View.GONE);
            imgPdfPpt.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            include_course_pdf_bottom.setVisibility(View.VISIBLE);
            pdfListView.setAdapter(pdfPageAdapter);
        } else {
            // Reading mode stops playback, replaces the pager with the vertical PDF list, and
            // shows this entry's own tree in the catalogue with group 0 selected.
            player.pause();
            touchView.setAudioEnable(false);
            viewPager.setVisibility(View.GONE);
            imgPdfPpt.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            include_course_pdf_bottom.setVisibility(View.GONE);
            catalogueAdapter.setSelection(0, -1);
            catalogueAdapter.setNavBean(menuNav);
            playNode(node);
        }
    }

    void initViews() {
        tvVideoTitle.setText(scorm.title);
        touchView.setOnVideoTouchListener(this);
        videoImgMenu.setVisibility(View.INVISIBLE);
        touchView.showControls();
        viewPager.setPageMargin((int) MyApplication.loadDimension(R.dimen.dp_10));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The tag is true only when syncCatalogueWithPlayer turned the page. A null or
                // false tag means the user turned it, so the player jumps to that page's
                // timestamp. Resetting the tag to false afterwards limits the flag to a single
                // page change.
                boolean turnPageByVideo = Boolean.parseBoolean(viewPager.getTag()+"");
                if (!turnPageByVideo) {
                    player.setPlayerProgress(parseTimeToMillis(pageTimestamps.get(position)));
                }
                viewPager.setTag(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // pdfCore is still null at this point; loadCourseData later passes the opened document to
        // both adapters through setPdfCore.
        pdfPageAdapter = new PdfRecyclerAdapter(pdfCore);
        pdfPagerAdapter = new PdfPagerAdapter(pdfCore);
        pdfPageAdapter.setListener(new PdfRecyclerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                // Tapping a thumbnail moves the pager, and onPageSelected then seeks the player to
                // that page.
                viewPager.setCurrentItem(position);
            }
        });
        bindPlayerListeners();
    }

    private void bindPlayerListeners() {
        player.initPlayer();
        player.setSeekBar(seek);
        player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Values are treated as milliseconds, clamped at 0 and shown as elapsed/total in
                // hh:mm:ss. For example, 3723000 becomes 3723 s, shown as 01:02:03.
                int max = seekBar.getMax();
                if (progress < 0) {
                    progress = 0;
                }
                if (max < 0) {
                    max = 0;
                }
                progress = progress / 1000;
                max = max / 1000;
                String time = new Formatter().format("%02d:%02d:%02d/%02d:%02d:%02d", (progress / 60 / 60), (progress / 60 % 60), (progress % 60), (max / 60 / 60), (max / 60 % 60), (max % 60)).toString();
                tvProTimer.setText(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchView.resetHideTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                touchView.showControls();
            }
        });

        player.setOnStatusListener(new MkPlayerView.OnStatusListener() {

            @Override
            public void onTimerTick(int flag) {
                if (isFinishing()) {
                    return;
                }
                // On every tick while prepared, 1 is added to session time, the current position
                // is stored and saved, and then the network restriction is checked, which may
                // pause playback.
                if (player.isPrepared()) {
                    studyRecorder.addSessionTime(1);
                    studyRecorder.setLessonLocation(player.getPlayerProgress());
                    studyRecorder.saveStudy();
                    showDialogIfRestricted();
                }
            }

            @Override
            public void onProgressUpdate() {
                if (isFinishing()) {
                    return;
                }
                syncCatalogueWithPlayer();
            }

            @Override
            public void onCompletion() {
                studyRecorder.markCompleted();
                // Resetting the location to 0 makes the next session start from the beginning,
                // because onPrepared seeks to the stored location.
                studyRecorder.setLessonLocation(0);
                studyRecorder.saveStudy();
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                // The position is saved on every play or pause change, as well as on timer ticks.
                if (player.isPrepared()) {
                    studyRecorder.setLessonLocation(player.getPlayerProgress());
                    studyRecorder.saveStudy();
                }
                if (isPlaying) {
                    imgVideoPlay.setImageResource(R.drawable.button_stop);
                } else {
                    imgVideoPlay.setImageResource(R.drawable.button_play);

                }
            }

            @Override
            public void onBufferingStart() {
                // Buffering drives the same loading indicator pair that the courseware request
                // uses.
                onRequestStart();
            }

            @Override
            public void onBufferingEnd() {
                onRequestEnd();
            }

            @Override
            public void onPrepared() {
                // Resumes at the stored lesson location and passes the media's maximum progress to
                // the tracker before playback starts.
                if (player.isPrepared()) {
                    player.setPlayerProgress(studyRecorder.getLessonLocation());
                    studyRecorder.onTick(player.getMaxPlayerProgress());
                    studyRecorder.saveStudy();
                }
                player.start();
            }

            @Override
            public boolean onError(MediaPlayer paramMediaPlayer, int what, int extra) {
                return true;
            }
        });
    }

    @OnClick({R.id.video_btn_back, R.id.img_pdf_list, R.id.img_pdf_ppt, R.id.img_pdf_menu, R.id.img_video_back, R.id.img_video_play, R.id.img_video_forward})
    public void onViewClicked(View view) {
        // Any button press first brings the controls back on screen.
        touchView.showControls();
        switch (view.getId()) {
            case R.id.img_pdf_list:
                showCatalogue();
                break;
            case R.id.img_pdf_menu:
                showMenu();
                break;
            case R.id.img_pdf_ppt:
                showPdfList();
                break;
            case R.id.video_btn_back:
                finish();
                break;
            case R.id.img_video_back:
                // Back and forward move one page within 0 to count-1. Because the tag is not set,
                // the resulting onPageSelected seeks the player to the new page.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.img_video_forward:
                if (viewPager.getCurrentItem() < pdfPagerAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            case R.id.img_video_play:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when the constructor throws or the document has no pages.
     */
    MuPDFCore openPdf(String filePath) {
        MuPDFCore result = null;
        try {
            result = new MuPDFCore(this, filePath);
            if (result.countPages() < 1) return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 初始化弹出窗口
     */
    void initPopupWindows() {
        // Each popup spans the full screen height; the catalogue is 25% of the screen width, the
        // page list 30% and the menu 23%.
        int width = (int) (DisplayUtil.getScreenWidth() * 0.25);
        int heigth = DisplayUtil.getScreenHeight();
        /**目录弹窗*/
        cataloguePopup = createPopup(R.layout.layout_popupwindow_pdf_catalogue, width, heigth, R.style.leftAnimation);
        catalogueList = (ExpandableListView) cataloguePopup.getContentView().findViewById(R.id.exp_menu_list);
        // dataNav is still null here; updateContentMode supplies the real tree later through
        // setNavBean.
        catalogueAdapter = new PdfCatalogueListAdapter(dataNav);
        /**目录点击事件*/
        catalogueList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int position, long id) {
                catalogueAdapter.setSelection(position, -1);
                CourseNavBean navBean = (CourseNavBean) catalogueAdapter.getGroup(position);
                // In synchronized mode a tap seeks the player to the node's pos; in reading mode
                // it opens the node's PDF. Returning false keeps the list's own expand and
                // collapse behaviour.
                if (!isCurrentNodePlayable()) {
                    playNode(navBean);
                } else {
                    player.setPlayerProgress(parseTimeToMillis(navBean.pos));
                }
                return false;
            }
        });
        catalogueList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                catalogueAdapter.setSelection(groupPosition, childPosition);
                // Collapsing and re-expanding the group redraws its children, so the new selection
                // is shown.
                parent.collapseGroup(groupPosition);
                parent.expandGroup(groupPosition);
                CourseNavBean navBean = (CourseNavBean) catalogueAdapter.getChild(groupPosition, childPosition);
                if (!isCurrentNodePlayable()) {
                    playNode(navBean);
                } else {
                    player.setPlayerProgress(parseTimeToMillis(navBean.pos));
                }
                return false;
            }
        });
        /**预览弹窗*/
        pdfListPopup = createPopup(R.layout.layout_popupwindow_pdf_list, (int) (DisplayUtil.getScreenWidth() * 0.3), DisplayUtil.getScreenHeight(), R.style.leftAnimation);
        // pdfListPopup and menuPopup each inflate their own copy of the same layout, so each one
        // gets its own RecyclerView.
        pdfListView = (RecyclerView) pdfListPopup.getContentView().findViewById(R.id.recyclerView);
        pdfListView.setLayoutManager(new LinearLayoutManager(this));
        menuPopup = createPopup(R.layout.layout_popupwindow_pdf_list, (int) (DisplayUtil.getScreenWidth() * 0.23), DisplayUtil.getScreenHeight(), R.style.rightAnimation);
        menuListView = (RecyclerView) menuPopup.getContentView().findViewById(R.id.recyclerView);
        menuListView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 同步目录与播放器
     */
    void syncCatalogueWithPlayer() {
        if (courseNav == null) return;
        // Requires the data to be loaded and synchronized mode to be active; otherwise nothing is
        // moved.
        if (!isCurrentNodePlayable()) return;//电子教材同步播放器
        int navIndex = 0;
        int childIndex = -1;

        long playerProgress = player.getPlayerProgress();
        /**同步pdf*/
        for (int i = 0; i < pageTimestamps.size(); i++) {
            boolean reached = parseTimeToMillis(pageTimestamps.get(i)) <= playerProgress;
            if (reached && i < pageTimestamps.size() - 1) {
            } else {
                int targetPosition = reached ? i : Math.max(0, i - 1);
                if (viewPager.getCurrentItem() != targetPosition) {
                    // Marks the page change as player-driven, so onPageSelected does not seek the
                    // player back.
                    viewPager.setTag(true);
                    viewPager.setCurrentItem(targetPosition);
                }
                break;
            }
        }
        /**同步目录*/
        /**目录默认选中最后一个*/
        navIndex = dataNav.childList.size() - 1;
        childIndex = dataNav.childList.get(navIndex).childList.size() - 1;
        catalogueLoop:
        for (int i = 0; i < dataNav.childList.size(); i++) {
            CourseNavBean bean = dataNav.childList.get(i);
            if (parseTimeToMillis(bean.pos) <= playerProgress) {
                if (bean.childList != null && bean.childList.size() > 0) {
                    for (int k = 0; k < bean.childList.size(); k++) {
                        if (parseTimeToMillis(bean.childList.get(k).pos) > playerProgress) {
                            childIndex = k - 1;
                            if (k == 0) {
                                navIndex = i;//对应父节点展开
                                childIndex = -1;//第一子节点未滚动到指定位置，通知父点展开
                            } else {
                                navIndex = i;
                            }
                            break catalogueLoop;
                        }
                    }
                }
            } else {
                // A group not yet reached selects the previous group, or group 0 when it is the
                // first, with that group's last child, or -1 when the group has none.
                if (i == 0) {
                    navIndex = 0;
                } else {
                    navIndex = i - 1;
                }

                CourseNavBean selectedGroup = dataNav.childList.get(navIndex);
                if (selectedGroup.childList != null && selectedGroup.childList.size() > 0) {
                    childIndex = selectedGroup.childList.size() - 1;
                } else {
                    childIndex = -1;
                }

                break;
            }
        }
        catalogueAdapter.setSelection(navIndex, childIndex);
        try {
            if (catalogueList != null) {
                // Collapsing and re-expanding refreshes the expanded group's rows; any exception
                // from the list is ignored.
                catalogueList.collapseGroup(navIndex);
                catalogueList.expandGroup(navIndex);
            }
        } catch (Throwable throwable) {
        }
    }

    boolean isCurrentNodePlayable() {
        // Reads courseNav, so it is only valid once loading has finished.
        CourseNavBean menuNav = courseNav.childList.get(currentNavIndex);
        return menuNav.action != null && menuNav.action.equals("play") ? true : false;
    }

    void playNode(CourseNavBean bean) {
        // Keeps the document in the pdfCore field and gives the reading-mode list a fresh adapter
        // for it.
        pdfCore = openPdf(pdfDirPath + bean.src);
        recyclerView.setAdapter(new PdfRecyclerAdapter(pdfCore));
    }

    void showCatalogue() {
        // The adapter is set again on every show, and the selected group is expanded before the
        // popup appears.
        catalogueList.setAdapter(catalogueAdapter);
        catalogueList.expandGroup(catalogueAdapter.selectedGroup);
        cataloguePopup.showAtLocation(player, Gravity.LEFT, 0, 0);
    }

    void showPdfList() {
        // Opens the thumbnail list at the page the pager is currently showing.
        pdfListView.scrollToPosition(viewPager.getCurrentItem());
        pdfListPopup.showAtLocation(player, Gravity.LEFT, 0, 0);
    }

    void showMenu() {
        menuPopup.showAtLocation(player, Gravity.RIGHT, 0, 0);
    }

    PopupWindow createPopup(int layoutRes, int width, int height, int styleRes) {
        View popupContentView = View.inflate(this, layoutRes, null);
        final PopupWindow popup = new PopupWindow(popupContentView, width, height, false);
        // Closing any popup brings the player controls back.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                touchView.showControls();
            }
        });
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(styleRes);
        return popup;
    }

    int parseTimeToMillis(String time) {
        String[] split = time.split(":");
        // Expects h:m:s as whole numbers, so "01:02:03" gives 3723000. A string with fewer than
        // three parts, or any part that is not a number, throws.
        return (Integer.valueOf(split[0]) * 1000 * 60 * 60 +
                Integer.valueOf(split[1]) * 1000 * 60 +
                Integer.valueOf(split[2]) * 1000);
    }

    /**
     * DialogActivity控制开关
     */
    public void showDialogIfRestricted() {
        if (isPlaybackRestricted()) {
            // A play path that exists as a local file is never restricted. Otherwise playback
            // pauses, and DialogActivity is opened once, guarded by its static showing flag.
            if (new File(player.getPlayPath()).exists()) {
                return;
            }
            player.pause();
            if (!DialogActivity.isDialogShowing()) {
                DialogActivity.setDialogShowing(true);
                Intent intent = new Intent(this, DialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 502);
                startActivity(intent);
            }
        }
    }

    boolean isPlaybackRestricted() {
        AppConfig mAppConfig = AppConfig.getInstance();
        boolean mobilePlayAllowed = false;
        if (mAppConfig != null) {
            mobilePlayAllowed = mAppConfig.isMobilePlayAllowed();
        }
        // Restricted only when NetworkRequest reports network type 2 and mobile play is not
        // allowed; a missing AppConfig counts as not allowed.
        return NetworkRequest.getNetworkType() == 2 && !mobilePlayAllowed;
    }

    @Override
    public void onStopHook() {
        super.onStopHook();
        // Cancels the pending auto-hide of the controls and pauses playback while the screen is
        // stopped.
        touchView.cancelHide();
        player.pause();
    }

    @Override
    public void release() {
        // Unsubscribing first keeps the load subscriber from reaching the player or views after
        // they are released.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        player.releasePlayer();
        super.release();
    }
}
