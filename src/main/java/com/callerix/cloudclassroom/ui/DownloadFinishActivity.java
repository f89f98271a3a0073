/*
 * Lists the downloaded items of one course, passed in as a serialized CourseBean extra, and offers
 * an edit mode for selecting and deleting them. initViewData sets up the header and an empty
 * adapter, and onStart reloads the course from the download store. refreshEditMode switches the
 * bottom area between a select/delete panel and a storage panel filled by refreshStorageInfo. The
 * editMode flag and the adapter's selectedItems are the state that every click path reads and
 * changes. EventBus download events reload the list when their status is 5 and refresh storage on
 * every event.
 */
package com.callerix.cloudclassroom.ui;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.adapter.DownloadFinishAdapter;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.view.CommonDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadFinishActivity extends BaseActivity
{
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_A)
    TextView tvA;
    @Bind(R.id.tv_B)
    TextView tvB;
    @Bind(R.id.layout_A)
    LinearLayout layoutA;
    @Bind(R.id.layout_B)
    LinearLayout layoutB;
    @Bind(R.id.tv_size)
    TextView tvSize;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    private CourseBean courseBean;
    private DownloadFinishAdapter adapter;
    /**
     * Toggled by rl_right and reset after a deletion. It decides which bottom panel
     * refreshEditMode shows and whether isAllSelected reports anything.
     */
    public boolean editMode;


    @OnClick({R.id.rl_left, R.id.ll_title, R.id.rl_right, R.id.tv_A, R.id.tv_B})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_left:
                finish();
                break;
            case R.id.ll_title:
                CourseDetailActivity.putCourse(BaseActivity.buildIntent(this), courseBean).start(CourseDetailActivity.class);
                break;
            case R.id.rl_right:
                // Entering or leaving edit mode always starts from an empty selection.
                adapter.selectedItems.clear();
                editMode = !editMode;
                refreshEditMode();
                break;
            case R.id.tv_A:
                // Toggles select-all: if every item is already selected the selection is emptied,
                // otherwise all adapter data is added to it.
                if (isAllSelected())
                    adapter.selectedItems.clear();
                else
                    adapter.selectedItems.addAll(adapter.getData());
                // Called again only to relabel tvA to match the new selection; the return value is
                // not used.
                isAllSelected();
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_B:
                CommonDialog dialog = new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定删除已选下载?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Deletion runs before leaving edit mode, so refreshEditMode
                                // redraws the reloaded list and recomputes storage after the
                                // delete.
                                deleteSelected();
                                editMode = false;
                                refreshEditMode();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_download_finish;
    }

    @Override
    public void initViewData()
    {
        EventBusUtil.register(this);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        // Requires a non-null courseBean extra. Its course_no is later used to find the same
        // course among the stored downloads.
        courseBean = (CourseBean) getIntent().getSerializableExtra("courseBean");
        tvName.setText(courseBean.course_name);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; loadCourseData supplies the list through setNewData.
        adapter = new DownloadFinishAdapter(null, this);
        recyclerView.setAdapter(adapter);
        refreshEditMode();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Reloading on every onStart picks up download changes made while this screen was hidden.
        // It depends on courseBean and adapter having been set in initViewData.
        loadCourseData();
    }

    void refreshEditMode()
    {
        if (editMode)
        {
            layoutA.setVisibility(View.VISIBLE);
            layoutB.setVisibility(View.GONE);
            tvRight.setText("完成");
            tvA.setText("全选");
            tvB.setText("删除");
        }
        else
        {
            layoutA.setVisibility(View.GONE);
            layoutB.setVisibility(View.VISIBLE);
            tvRight.setText("编辑");
            // Storage stats are recomputed only when the non-edit panel is shown.
            refreshStorageInfo();
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    void loadCourseData()
    {
        // The old list is cleared first, so if no stored course matches course_no below,
        // courseBean keeps this now-empty list and no items are shown.
        if (courseBean != null && courseBean.scormBeanList != null)
            courseBean.scormBeanList.clear();
        List<CourseBean> list = DownloadMngActivity.loadDownloads(CourseBean.class, true);
        for (CourseBean b : list)
        {
            // If several stored courses share the same course_no, the last match in the list wins.
            if (b.course_no.equals(courseBean.course_no))
                courseBean = b;
        }
        Logger.logError(courseBean.scormBeanList.size());
        adapter.setNewData(courseBean.scormBeanList);
    }

    void deleteSelected()
    {
        DownloadMngActivity.deleteCourses(adapter.selectedItems);
        adapter.selectedItems.clear();
        loadCourseData();
    }

    // Computes total and free storage, then updates the size label and progress bar on the main thread
    void refreshStorageInfo()
    {
        Observable.just((Boolean) true)
                .filter(new Predicate<Boolean>()
                {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception
                    {
                        return aBoolean;
                    }
                })
                .map(new Function<Boolean, long[]>()
                {
                    @Override
                    public long[] apply(Boolean aBoolean) throws Exception
                    {
                        // This step runs on the io scheduler set by subscribeOn below, which keeps
                        // the storage queries off the main thread.
                        return new long[]{FileUtils.getTotalSpace(), FileUtils.getFreeSpace()};
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<long[]>()
                {
                    @Override
                    public void accept(long[] o) throws Exception
                    {
                        tvSize.setText("总空间：" + FileUtils.formatSize(o[0]) + "/剩余：" + FileUtils.formatSize(o[1]));
                        // Shows used space as a percentage. For example, with 100 GB total and 25
                        // GB free, 25*100.0/100 = 25.0, which is cast to 25 and gives a progress
                        // of 75.
                        progressBar.setProgress(100 - (int) (o[1] * 100.0 / o[0]));
                    }
                });
    }

    public boolean isAllSelected()
    {
        if (editMode)
        {
            // An empty list never counts as fully selected. With 3 items and 3 selected this is
            // true and tvA offers to cancel the selection; with 3 items and 2 selected it is
            // false.
            boolean allSelected = (adapter.getItemCount() != 0) && (adapter.selectedItems.size() == adapter.getItemCount());
            if (allSelected)
            {
                tvA.setText("取消全选");
            }
            else
            {
                tvA.setText("全选");
            }
            return allSelected;
        }
        // Outside edit mode it returns false and leaves tvA's text unchanged.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void showDownloadChange(Payload.DownloadInfoBox info)
    {
        // A null event skips the reload but still refreshes storage info below. Status 5 is the
        // only value that reloads the course list.
        if (null != info && info.value.status == 5)
        {
            loadCourseData();
        }
        refreshStorageInfo();
    }
}
