/*
 * Shows downloads as one list: a "downloading" header, a single entry holding all in-progress
 * courseware, a "downloaded" header, then finished courses in an order stored in the database.
 * reloadData rebuilds that list on every onStart and on download events with status 5. It reads
 * rows through loadDownloads, sorts them against the stored sort list, and starts a background
 * size sum that fills the footer text. Dragging a finished course rewrites the stored order
 * through moveCourse, and deleting one removes its tasks, files and rows through deleteCourses.
 * DownloadingActivity also calls the static loadDownloads and deleteCourses.
 */
package com.callerix.cloudclassroom.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.daimajia.swipe.SwipeLayout;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.DownloadManageAdapter;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.DownloadSortBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.util.ActivityStarter;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.ScormXmlParser;
import com.callerix.cloudclassroom.view.CommonDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadMngActivity extends BaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.layout_A)
    LinearLayout layoutA;
    @Bind(R.id.layout_C)
    TextView layoutC;
    private DownloadManageAdapter adapter;
    /**
     * Filled by sortCourses on each reload and then changed in place by moveCourse, so a drag can
     * only be saved after reloadData has run once.
     */
    private List<DownloadSortBean> sortList;


    @Override
    public void initViewData() {
        // Registers for EventBus so that showDownloadChange receives download events; layoutC is
        // shown because computeDownloadStats writes its text there.
        EventBusUtil.register(this);

        layoutA.setVisibility(View.GONE);
        layoutC.setVisibility(View.VISIBLE);
        setupAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart means the list is current again after returning from
        // DownloadingActivity or DownloadFinishActivity.
        reloadData();
    }

    void setupAdapter() {
        // The adapter starts with no data; reloadData supplies the rows through setNewData.
        adapter = new DownloadManageAdapter(null);
        adapter.setListener(new DownloadManageAdapter.OnItemActionListener() {
            @Override
            public void onDelete(View view, Object... params) {
                // params[0] is the row's holder, and the course is read at its current adapter
                // position when the dialog is built.
                final BaseViewHolder holder = (BaseViewHolder) params[0];
                final CourseBean bean = (CourseBean) adapter.getItem(holder.getAdapterPosition());
                final CommonDialog dialog = new CommonDialog.Builder(DownloadMngActivity.this).setTitle("提示").setMessage("确定删除已选下载?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The course is taken when the dialog opens, so a reload meanwhile does not
                        // change which course is deleted.
                        deleteCourses(bean.scormBeanList);
                        reloadData();
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onTop(View view, Object... params) {
                //无此功能
            }

            @Override
            public void onItemAction(BaseViewHolder holder) {
                // Row type 102 opens DownloadingActivity. Every other row passes its CourseBean as
                // the "courseBean" extra to DownloadFinishActivity.
                if (holder.getItemViewType() == 102) {
                    buildWithTitle(DownloadMngActivity.this, "正在下载").start(DownloadingActivity.class);
                } else {
                    ActivityStarter.ActivityStarterBuilder builder = buildWithTitle(DownloadMngActivity.this, "已下载");
                    builder.getIntent().putExtra("courseBean", (CourseBean) adapter.getItem(holder.getAdapterPosition()));
                    builder.start(DownloadFinishActivity.class);
                }
            }
        });
        adapter.setOnItemDragListener(new OnItemDragListener() {
            // These fields persist across callbacks, so startPos from onItemDragStart is still set
            // when onItemDragEnd runs.
            int startPos = 0, endPos = 0;

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {
                startPos = i;
                viewHolder.itemView.setBackgroundColor(MyApplication.loadColor(R.color.color_split));
                Logger.logError("Start", i);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {
                Logger.logError("move", i, i1);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                Logger.logError("end", i);

                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);

                // A final position of -1 means the row has no position, so the stored order is
                // left unchanged.
                if (i == -1) {
                    return;
                }

                // By now the adapter data already holds the dragged course at i. endPos is stepped
                // one place back toward the start so it names the course the dragged one now sits
                // beside. Example: A, B, C at 3, 4, 5 with A dragged to 5 gives endPos 4, which
                // holds C, and moveCourse(A, C) moves A to C's sort index.
                endPos = i;

                if (startPos == endPos) {
                    return;
                } else if (startPos > endPos) {
                    endPos++;
                } else {
                    endPos--;
                }

                startPos = i;
                CourseBean left = (CourseBean) adapter.getItem(startPos);
                CourseBean right = (CourseBean) adapter.getItem(endPos);
                moveCourse(left.course_no, right.course_no);
            }
        });

        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);

        final ItemTouchHelper helper = new ItemTouchHelper(callback) {
            @Override
            public void startDrag(RecyclerView.ViewHolder viewHolder) {
                // The type-102 row never starts a drag.
                int type = viewHolder.getItemViewType();
                if (type == 102) {
                    return;
                }

                // A row whose swipe layout is not closed is not dragged, so an open swipe blocks
                // reordering.
                View view = viewHolder.itemView.findViewById(R.id.swipe);
                if (view != null && ((SwipeLayout) view).getOpenStatus() != SwipeLayout.Status.Close) {
                    return;
                }

                super.startDrag(viewHolder);
            }
        };
        helper.attachToRecyclerView(recyclerView);
        //只允许上下滑动
        callback.setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        // Drag starts from each row's layout_content view.
        adapter.enableDragItem(helper, R.id.layout_content, true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    void reloadData() {
        // Rows are a header at 0, the whole in-progress list as one item at 1, a header at 2, and
        // finished courses from 3 onward. The click and drag handlers cast the items at course
        // positions to CourseBean.
        List<Object> data = new ArrayList<>();
        data.add("正在下载");
        // 正在下载的课件列表作为单个条目加入
        data.add(loadDownloads(ScormBean.class, false));
        data.add("已下载");
        List<CourseBean> courseBeen = loadDownloads(CourseBean.class, true);
        sortCourses(courseBeen);
        // Runs asynchronously, so the footer text changes after setNewData has already shown the
        // rows.
        computeDownloadStats(courseBeen);

        data.addAll(courseBeen);
        adapter.setNewData(data);
    }

    void sortCourses(List<CourseBean> data) {
        // Re-read from the database on every reload; each course's rank is its index in this list.
        sortList = DbManager.getInstance().findAllDownloadSorts();

        Collections.sort(data, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compare((CourseBean) object1, (CourseBean) object2);
            }

            public int compare(CourseBean o1, CourseBean o2) {
                // A course missing from sortList keeps rank 0 and ties with the first entry.
                // Collections.sort is stable, so tied courses keep their load order. Example: with
                // sortList X, Y, an unlisted course Z ranks with X.
                int left = 0, right = 0;
                for (int i = 0; i < sortList.size(); i++) {
                    DownloadSortBean bean = sortList.get(i);
                    if (bean.course_no.equals(o1.course_no)) {
                        left = i;
                    }
                    if (bean.course_no.equals(o2.course_no)) {
                        right = i;
                    }
                }

                return left - right;
            }
        });
    }

    /**
     * 先遍历list，查询到目标位置，然后删除目标位置、添加到新位置
     *
     * @param src  源course_no
     * @param target 目标course_no
     */
    void moveCourse(String src, String target) {
        // The scan stops once both courses are found. Example: sortList A, B, C with moveCourse(A,
        // C) gives left 0 and right 2. remove(0) leaves B, C, and add(2, A) gives B, C, A.
        // moveCourse(C, A) gives C, A, B.
        int left = -1, right = -1;
        for (int i = 0; i < sortList.size(); i++) {
            DownloadSortBean bean = sortList.get(i);
            if (bean.course_no.equals(src)) {
                left = i;
            }
            if (bean.course_no.equals(target)) {
                right = i;
            }

            if (left != -1 && right != -1) {
                break;
            }
        }

        sortList.add(right, sortList.remove(left));
        // The whole reordered list is written back, replacing the stored order.
        DbManager.getInstance().replaceDownloadSorts(sortList);
    }

    void computeDownloadStats(List<CourseBean> data) {
        // The sizes and free space are read on the io scheduler, and layoutC is set on the main
        // thread.
        Observable.just(data)
                .map(new Function<List<CourseBean>, long[]>() {
                    @Override
                    public long[] apply(List<CourseBean> list) {
                        long downloadedSize = 0, freeSpace = 0;
                        for (CourseBean bean : list) {
                            downloadedSize += DbManager.getInstance().sumDownloadSize(bean.course_no, 0);
                        }
                        freeSpace = FileUtils.getAvailableSpace();
                        // Index 0 holds the summed downloaded size of the listed courses; index 1
                        // holds the available space.
                        return new long[]{downloadedSize, freeSpace};
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<long[]>() {
                    @Override
                    public void accept(long[] longs) {
                        layoutC.setText("已下载课程" + FileUtils.formatSize(longs[0]) + "，可用空间" + FileUtils.formatSize(longs[1]));
                    }
                });
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked(View view) {
        // Only rl_left is bound to this handler, and it closes the screen.
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

    public static void deleteCourses(Collection<ScormBean> data) {
        // A course with no courseware list is ignored.
        if (data == null) {
            return;
        }
        for (ScormBean scormBean : data) {
            // For each courseware item its download task is removed, its local directory is
            // deleted, and its download rows are deleted, all keyed by the source's target id.
            CoursewareDownloadSource source = new CoursewareDownloadSource(scormBean.courseBean, scormBean);
            MyApplication.getDownloadBinder().removeTask(source.getTargetId());
            FileUtils.deleteFile(new File(source.getLocalDir()));

            DbManager.getInstance().deleteDownloadsByTarget(source.getTargetId(), 0);
        }
    }

    /**
     * 读取已下载课程或课件
     *
     * @param clazz  返回类型
     * @param finish true:读取已下载，false：读取正在下载
     */
    public static <V> List<V> loadDownloads(Class<V> clazz, boolean finish) {
        ArrayList<V> data = new ArrayList<>();

        try {
            DbManager dbManager = DbManager.getInstance();
            // Groups are keyed by group id, which is also used as the course number; the
            // LinkedHashMap keeps the order the database returned.
            LinkedHashMap<String, ArrayList<DownloadInfo>> downloads = dbManager.groupDownloadsByGroupId(finish, 0);
            for (String groupId : downloads.keySet()) {
                try {
                CourseBean courseBean = dbManager.findCourseByNo(groupId);
                ArrayList<DownloadInfo> subList = downloads.get(groupId);

                org.xutils.http.RequestParams manifestParams = ApiParams.manifestParams(groupId);
                ScormXmlParser parser = new ScormXmlParser();
                // The course's SCORM manifest is parsed from the save path of its manifest
                // request, and each download's targ_id is looked up in that tree.
                ScormBean root = parser.parseScorm(manifestParams.getSaveFilePath());

                Logger.logError(subList.size(), groupId);

                for (DownloadInfo info : subList) {
                    ScormBean item = findScormByTargetId(root.childList, info.targ_id);
                    if (item != null) {
                        // Each matched item is added to its course and linked back to it;
                        // deleteCourses and DownloadingActivity.startAll build a
                        // CoursewareDownloadSource from that link.
                        if (courseBean.scormBeanList == null) {
                            courseBean.scormBeanList = new ArrayList<>();
                        }
                        courseBean.scormBeanList.add(item);
                        item.courseBean = courseBean;

                        // The throwaway instance chooses the level returned, so clazz needs a
                        // no-argument constructor. Example: a group with two matched downloads
                        // yields two ScormBeans for ScormBean.class, or one CourseBean holding
                        // both for CourseBean.class.
                        V temp = clazz.newInstance();
                        if (temp instanceof ScormBean) {
                            data.add((V) item);
                        }
                    }
                }

                V temp = clazz.newInstance();
                // The course is added even when none of its downloads matched the manifest.
                if (temp instanceof CourseBean) {
                    data.add((V) courseBean);
                }
                } catch (Exception e) {
                    // A group that cannot be read, such as one with an unreadable manifest, is
                    // skipped and the scan goes on.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // A failure reading the download table ends the scan and returns the items collected
            // so far. An empty table yields an empty list.
            e.printStackTrace();
        }

        return data;
    }

    //在解析的ScormBean及其子节点中查找identifierref与targ_id结尾相符的节点
    private static ScormBean findScormByTargetId(List<ScormBean> list, String target) {
        // Only top-level entries and their direct children are searched, each parent before its
        // children, and the first match wins. Example: a targ_id ending in "_res2" matches an
        // entry whose identifierref is "res2".
        for (int i = 0; i < list.size(); i++) {
            ScormBean bean = list.get(i);
            if (target.endsWith("_" + bean.identifierref)) {
                return bean;
            }
            for (int j = 0; j < bean.childList.size(); j++) {
                ScormBean item = bean.childList.get(j);
                if (target.endsWith("_" + item.identifierref)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dwonload;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void showDownloadChange(final Payload.DownloadInfoBox event) {
        // Null events are ignored, and only status 5 rebuilds the list.
        if (event == null) {
            return;
        }

        int type = event.value.status;

        if (type == 5) {
            reloadData();
        }
    }
}
