/*
 * Lists courseware that is still downloading, one row per ScormBean, and keeps each row in step
 * with download events. Every bind runs onBindViewHolder, then bindItem, which builds a fresh
 * download source and presenter in the holder and registers the holder on the event bus. The base
 * bind then calls convert and bindScormItem to fill the row. Event-bus callbacks update size,
 * progress and speed in place. When a row reaches status 5 it is dropped from the selection at
 * once and from the data in a posted step. selectedItems follows the activity's editMode, and the
 * activity is told through isAllSelected after each change.
 */
package com.callerix.cloudclassroom.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.download.DownloadPresenter;
import com.callerix.cloudclassroom.download.DownloadService;
import com.callerix.cloudclassroom.download.DownloadStatusText;
import com.callerix.cloudclassroom.ui.DownloadingActivity;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.FileUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadingAdapter extends BaseQuickAdapter<ScormBean, DownloadingAdapter.DownloadingViewHolder> {

    /**
     * Rows picked in edit mode, kept across rebinds; lookups rely on ScormBean's equals and
     * hashCode.
     */
    public Set<ScormBean> selectedItems = new HashSet<>();

    private final DownloadingActivity activity;

    public DownloadingAdapter(DownloadingActivity activity) {
        super(R.layout.item_downloading, null);
        this.activity = activity;
    }

    /**
     * init must run before the base bind, because convert reads the downloadTask and
     * downloadHelper that init creates.
     */
    public void bindItem(DownloadingViewHolder holder, int position) {
        ScormBean item = getItem(position);
        holder.init(item.courseBean, item);
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(DownloadingViewHolder helper, ScormBean item) {
        bindScormItem(helper, item);
    }

    /**
     * Routes through bindItem, so the holder is re-initialised on every bind.
     */
    @Override
    public void onBindViewHolder(DownloadingViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * 课件item处理
     */
    protected void bindScormItem(DownloadingViewHolder holder, final ScormBean scorm) {
        holder.downloadTask.setCourse(scorm.courseBean);
        holder.downloadTask.setScorm(scorm);
        holder.setText(R.id.tv_title, scorm.title);
        if (activity.editMode) {
            holder.setVisible(R.id.img_check, true);
        } else {
            holder.setVisible(R.id.img_check, false);
        }
        // img_check is disabled for selected rows and enabled for the others, and this is set on
        // every bind because holders are recycled.
        if (selectedItems.contains(scorm)) {
            holder.getView(R.id.img_check).setEnabled(false);
        } else {
            holder.getView(R.id.img_check).setEnabled(true);
        }

        // The listener captures this bind's scorm, so a recycled holder acts on the item it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.editMode) {
                    if (selectedItems.contains(scorm)) {
                        selectedItems.remove(scorm);
                    } else {
                        selectedItems.add(scorm);
                    }
                    activity.isAllSelected();
                    // Rebinds only this row so that its check state redraws.
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    holder.downloadHelper.onClickCurrent();
                }
            }
        });
        // Passing null makes updateDownload read the latest DownloadInfo from the task rather than
        // wait for an event.
        holder.updateDownload(null);
        holder.downloadHelper.refresh();
    }

    public class DownloadingViewHolder extends BaseViewHolder {
        private CoursewareDownloadSource downloadTask;
        private DownloadPresenter downloadHelper;
        private int status;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called on every bind, replacing the previous source and presenter so the holder tracks
         * the item it currently shows.
         */
        void init(CourseBean course, ScormBean scorm) {
            downloadTask = new CoursewareDownloadSource(course, scorm);
            downloadHelper = new DownloadPresenter(downloadTask, null);
            EventBusUtil.register(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void showDownloadChange(Payload.DownloadInfoBox box) {
            // Every registered holder receives events for all downloads, and only those whose
            // target id matches this holder's source are applied.
            if (box.value.getTarg_id().equals(downloadTask.getTargetId()))
                updateDownload(box.value);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void evsSpeedChange(Payload.LongBox s) {
            // Speed is shown only while the last seen status is 2; a null argument falls back to
            // DownloadService.TrafficSpeedTask.speed.
            if (status == 2) {
                setText(R.id.tv_status, new StringBuilder().append(s == null ?
                        DownloadService.TrafficSpeedTask.speed : s.value).append("KB/S").toString());
            }
        }

        void updateDownload(DownloadInfo downloadInfo) {

            if (downloadInfo == null) {
                // Takes the last entry of the task's list, so the list must not be empty, or
                // get(-1) throws.
                List<DownloadInfo> temp = downloadTask.getDownloadInfos();
                downloadInfo = temp.get(temp.size() - 1);
            }
            status = downloadInfo.status;
            setText(R.id.tv_size, FileUtils.formatSize(downloadInfo.cur_size) + "/" +
                    FileUtils.formatSize(downloadInfo.max_size));
            setProgress(R.id.progressBar, downloadInfo.progress);
            if (downloadInfo.status == 2)
                evsSpeedChange(null);
            else if (downloadInfo.status == 5) {
                // Looked up now, while the holder still has its adapter position.
                final ScormBean item = getItem(getAdapterPosition());
                selectedItems.remove(item);
                // Posting moves the data change out of the current bind or event dispatch, since
                // RecyclerView throws on notify calls made while it is computing a layout.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // By item, not by the position taken before the post: rows shift as others go, and a
                        // row can be reported finished by more than one holder or bind.
                        getData().remove(item);
                        notifyDataSetChanged();
                        activity.isAllSelected();
                    }
                });
            } else {
                // Other statuses show their text from DownloadStatusText; status 5 leaves
                // tv_status as it is because the row is about to be removed.
                setText(R.id.tv_status, DownloadStatusText.getStatusText(downloadInfo.status));
            }

        }
    }
}
