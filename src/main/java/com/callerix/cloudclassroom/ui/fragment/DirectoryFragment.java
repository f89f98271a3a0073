/*
 * Shows one course's directory as an always-expanded ExpandableListView of ScormBean groups. An
 * optional header reports downloaded and free space and offers a download-all or pause-all button.
 * The course and the header switch arrive as sticky EventBus events (CourseScorm and BooleanBox),
 * so initViewData registers before it reads them, then builds the adapter, header and list. A
 * click on the header button fans out to one DownloadPresenter per leaf item. Each DownloadInfoBox
 * event, plus one direct call at setup, reruns showDownloadChange, which refreshes the button and
 * the size line on background and main threads in turn.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.CourseDirectoryAdapter;
import com.callerix.cloudclassroom.adapter.CourseDirectoryAdapterHolder;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.callback.Payload.BooleanBox;
import com.callerix.cloudclassroom.callback.Payload.CourseScorm;
import com.callerix.cloudclassroom.callback.Payload.DownloadInfoBox;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.download.DownloadPresenter;
import com.callerix.cloudclassroom.download.DownloadTask;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom.util.Logger;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 课程目录
 */
@SuppressLint("ValidFragment")
public class DirectoryFragment extends BaseFragment {
    @Bind(R.id.ex_list)
    ExpandableListView exList;
    /**
     * Set only by onEvsCourseDetailData; all directory and download work reads course and scorm
     * from it.
     */
    private CourseScorm courseScorm;
    private CourseDirectoryAdapter adapter;
    private View headView;
    /**
     * Last BooleanBox received; true puts the header above the list, false removes it.
     */
    private BooleanBox courseCheck;
    TextView downloadSizeText;//显示下载了多少
    TextView downloadAllText;//全部下载

    @Override
    public int getLayoutId() {
        return R.layout.two_fragment_layout;
    }

    @Override
    public void initViewData() {
        // Must come before the null check, because the sticky handlers below are what fill
        // courseScorm and courseCheck.
        EventBusUtil.register(this);
        // A page that the framework restored has no course: its screen goes on to WelcomeActivity.
        if (courseScorm == null) {
            return;
        }
        adapter = new CourseDirectoryAdapter(courseScorm.course, courseScorm.scorm);
        // Inflated without a parent so that onEvsIsCourseCheck can add it to or remove it from the
        // list as a header.
        headView = layoutInflater.inflate(R.layout.two_list_head, null);
        Logger.logError(headView);

        downloadSizeText = (TextView) headView.findViewById(R.id.tv_show_download_size);
        downloadAllText = (TextView) headView.findViewById(R.id.tv_download_all);
        // throttleFirst keeps only the first click in each 1000 ms window, so a double tap does
        // not send the same commands twice.
        RxView.clicks(downloadAllText)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // The tag is the mode set by showDownloadChange: 1 when nothing of this
                        // course is downloading (button reads download all), 2 when tasks exist
                        // (pause all). Before the first update it is null and counts as 0, which
                        // startDownload treats like 2.
                        int status = downloadAllText.getTag() == null ? 0 :
                                (int) downloadAllText.getTag();
                        int count = adapter.getGroupCount();
                        for (int i = 0; i < count; i++) {
                            ScormBean s = (ScormBean) adapter.getGroup(i);
                            //ScormBean有层级关系
                            if (s.childList == null || s.childList.size() < 1) {
                                startDownload(s, status);
                            } else {
                                for (ScormBean child : s.childList) {
                                    startDownload(child, status);
                                }
                            }

                        }
                    }
                });

        // Reapplies the stored switch now that headView exists, since the sticky event may have
        // arrived while headView was still null. It runs before setAdapter because older ListView
        // versions accept headers only before the adapter is set.
        onEvsIsCourseCheck(courseCheck);
        exList.setAdapter(adapter);
        //绑定折叠事件
        exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;//返回true，不自动展开或关闭group
            }
        });

        //展开所有group
        for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
            // Because group clicks are consumed above, every group expanded here stays open.
            exList.expandGroup(i);
        }

        // A direct call with a null box fills the button and the size line once, before any
        // download event arrives.
        showDownloadChange(null);
    }

    @Override
    public void release() {
        EventBusUtil.unregisterClasses(CourseDirectoryAdapterHolder.class, DownloadPresenter.class);
        super.release();
    }

    void startDownload(ScormBean s, int status) {
        // A presenter is built for each item on every click and used for this single command only.
        DownloadPresenter presenter = new DownloadPresenter(new CoursewareDownloadSource(courseScorm.course, s), null);
        //新建的presenter不接收事件
        EventBusUtil.unregister(presenter);
        // Status 1 (nothing downloading) resumes items; 2 and the initial 0 stop them. For
        // example, while the button reads pause all, each leaf gets stopDownload.
        if (status == 1) {
            presenter.resumeIfPaused();
        } else {
            presenter.stopDownload();
        }
    }


    /**
     * synchronized 限制方法同一时间只能有一个线程访问
     */
    @org.greenrobot.eventbus.Subscribe
    public synchronized void showDownloadChange(DownloadInfoBox o) {
        // First chain: looks up this course's tasks on an io thread, sets the button on the main
        // thread, counts finished downloads on io again, then shows or hides the button on the
        // main thread. Each observeOn moves only the steps after it.
        Observable.just(courseScorm.course)
                .map(new Function<CourseBean, List<DownloadTask>>() {
                    @Override
                    public List<DownloadTask> apply(CourseBean courseBean) {
                        return MyApplication.getDownloadBinder().getTasksByGroup(courseScorm.course.course_no);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())//这之后在主线程
                .map(new Function<List<DownloadTask>, Boolean>() {
                    @Override
                    public Boolean apply(List<DownloadTask> tasks) {
                        if (tasks.size() > 0) {//说明有courseno课程正在下载中
                            downloadAllText.setTag(2);
                            downloadAllText.setText("全部暂停");
                        } else {//没有课程courseno正在下载中
                            downloadAllText.setTag(1);
                            downloadAllText.setText("全部下载");
                        }
                        return true;
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Boolean, Boolean>() {//判断所有任务是否都已下载完成
                    @Override
                    public Boolean apply(Boolean o) {
                        // With no items the button stays visible, since 0 finished out of 0 would
                        // otherwise count as complete and hide it.
                        if (adapter.itemCount == 0) {
                            return false;
                        }
                        // Hides the button only when the finished count equals the item count. For
                        // example, 12 items with 12 finished gives true, and 12 items with 11
                        // finished gives false.
                        return adapter.itemCount == DbManager.getInstance().countFinishedDownloads(courseScorm.course.course_no, 0);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            downloadAllText.setVisibility(View.GONE);
                        } else {
                            downloadAllText.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // Second chain runs only when the header's size line exists. It measures the course folder
        // and the free space off the main thread and shows both as formatted sizes.
        Observable.just(downloadSizeText != null)
                .filter(new io.reactivex.functions.Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean o) {
                        return o;
                    }
                })
                .map(new Function<Boolean, long[]>() {
                    @Override
                    public long[] apply(Boolean o) {
                        return new long[] { FileUtils.getFolderSize(MyApplication.getDownloadDir(courseScorm.course.course_no)),
                                FileUtils.getAvailableSize() };
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<long[]>() {
                    @Override
                    public void accept(long[] outs) {
                        // outs[0] is the size of the course download folder and outs[1] the
                        // available space, both from the map above.
                        downloadSizeText.setText("本课程已下载" + FileUtils.formatSize(outs[0]) + ",可用空间" + FileUtils.formatSize(outs[1]));
                    }
                });

    }

    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onEvsCourseDetailData(CourseScorm bean) {
        this.courseScorm = bean;
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onEvsIsCourseCheck(BooleanBox bean) {
        this.courseCheck = bean;
        // Both must be present. Before initViewData inflates headView, only the value is stored,
        // and initViewData applies it later.
        if (courseCheck != null && headView != null) {
            Logger.logError(courseCheck.value, headView);
            if (courseCheck.value) {
                exList.addHeaderView(headView);
            } else {
                exList.removeHeaderView(headView);
            }
        }
    }
}
