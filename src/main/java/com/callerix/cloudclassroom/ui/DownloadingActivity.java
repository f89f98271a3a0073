/*
 * Lists in-progress courseware in two modes. In the normal mode the bottom buttons pause or resume
 * every download; in edit mode they select all or delete the selection. editMode and the adapter's
 * selectedItems are the shared state, and refreshButtons sets the labels for the current mode and
 * redraws the rows. The rows come from DownloadMngActivity.loadDownloads, and deletion goes
 * through DownloadMngActivity.deleteCourses.
 */
package com.callerix.cloudclassroom.ui;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.DownloadingAdapter;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.download.DownloadPresenter;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.view.CommonDialog;

import java.util.List;

public class DownloadingActivity extends BaseActivity {

    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.tv_A)
    TextView tvA;
    @Bind(R.id.tv_B)
    TextView tvB;
    private DownloadingAdapter adapter;
    public boolean editMode = false;


    @OnClick({R.id.rl_left, R.id.rl_right, R.id.tv_A, R.id.tv_B})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                // Switching mode in either direction clears the selection.
                adapter.selectedItems.clear();
                editMode = !editMode;
                refreshButtons();
                break;
            case R.id.tv_A:
                if(editMode){
                    // This toggles between all and none. The second isAllSelected call updates the
                    // tvA label to match the new selection.
                    if (isAllSelected()) {
                        adapter.selectedItems.clear();
                    } else {
                        adapter.selectedItems.addAll(adapter.getData());
                    }
                    isAllSelected();
                    adapter.notifyDataSetChanged();
                }else{
                    MyApplication.getDownloadBinder().pauseAll();
                }
                break;
            case R.id.tv_B:
                if(editMode){
                    //删除已选
                    final CommonDialog dialog = new CommonDialog.Builder(this).setTitle("提示").setMessage("确定删除已选下载?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // After deleting, the screen returns to normal mode.
                            deleteSelected();
                            editMode=false;
                            refreshButtons();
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

                }else{
                    startAll();
                }
                break;
        }
    }

    @Override
    public void initViewData() {
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.VISIBLE);

        // This runs before the adapter exists; refreshButtons checks the adapter for null to allow
        // for it.
        refreshButtons();

        adapter = new DownloadingAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadData();
    }

    public void loadData(){
        List<ScormBean> data = DownloadMngActivity.loadDownloads(ScormBean.class, false);
        adapter.setNewData(data);
    }

    //判断是否是全选
    public boolean isAllSelected(){
        // Outside edit mode this returns false and leaves the label alone. An empty list never
        // counts as all selected.
        if(editMode){
            boolean allSelected = false;
            if(adapter.getItemCount() != 0 && adapter.selectedItems.size() == adapter.getItemCount()){
                allSelected = true;
            }
            if(allSelected){
                tvA.setText("取消全选");
            }else{
                tvA.setText("全选");
            }
            return allSelected;
        }else{
            return false;
        }
    }

    void deleteSelected(){
        // The selection is deleted, then cleared, and the list is reloaded without the removed
        // items.
        DownloadMngActivity.deleteCourses(adapter.selectedItems);
        adapter.selectedItems.clear();
        loadData();
    }

    void startAll(){
        // Each listed item gets a new presenter built from its course link, which resumes that
        // download if it is paused.
        for (ScormBean item : adapter.getData()) {
            CoursewareDownloadSource source = new CoursewareDownloadSource(item.courseBean, item);
            DownloadPresenter presenter = new DownloadPresenter(source, null);
            presenter.resumeIfPaused();
        }
    }

    void refreshButtons(){
        if(editMode){
            tvRight.setText("完成");
            tvA.setText("全选");
            tvB.setText("删除");
        }else{
            tvRight.setText("管理");
            tvA.setText("全部暂停");
            tvB.setText("全部开始");
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void release() {
        super.release();
        EventBusUtil.unregisterClasses(DownloadingAdapter.DownloadingViewHolder.class, DownloadPresenter.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_downloading;
    }
}
