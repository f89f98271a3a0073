/*
 * Binds one row of the course directory, either a chapter (group) or a section (child) of the
 * adapter's ScormBean tree, and ties it to a per-row download presenter and the event bus. The
 * constructor wires the views, builds a CoursewareDownloadSource and a DownloadPresenter over an
 * anonymous DownloadViewHolder, and registers the holder on the bus. bindGroup or bindChild then
 * points the row at an entry, and bindItemClick hands that entry to the download source. A row tap
 * posts a sticky Payload.Progress that every registered holder receives to update the adapter's
 * selection and recolour itself, while a sticky Payload.BooleanBox toggles the download status
 * area.
 */
package com.callerix.cloudclassroom.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.download.DownloadPresenter;
import com.callerix.cloudclassroom.download.DownloadViewHolder;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.view.CommonDialog;
import com.callerix.cloudclassroom.view.RoundProgressBar;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDirectoryAdapterHolder implements Cloneable {

    public View itemView;

    @Bind (R.id.rl_left_split) RelativeLayout rl_left_split;

    @Bind (R.id.rl_download_status) RelativeLayout rl_download_status;

    @Bind (R.id.tv_num) TextView tv_num;

    @Bind (R.id.tv_directory_number) TextView tv_directory_number;

    @Bind (R.id.tv_directory_name) TextView tv_directory_name;

    @Bind (R.id.tv_download_size) TextView tv_download_size;

    @Bind (R.id.tv_download_status) TextView tv_download_status;

    @Bind (R.id.img_download_status) ImageView img_download_status;

    @Bind (R.id.img_download_backgroup) ImageView img_download_backgroup;

    @Bind (R.id.download_progress) RoundProgressBar download_progress;

    /**
     * Supplies the course, the ScormBean entries and the selectedGroup/selectedChild pair that
     * refreshTextColor compares against.
     */
    private CourseDirectoryAdapter adapter;

    DownloadPresenter downloadController;

    private int groupPosition; //列表中的位置

    /**
     * -1 marks a group row; refreshTextColor and the posted Progress both rely on it.
     */
    private int childPosition = -1;//列表中的位置

    private ScormBean scorm;

    /**
     * Created once per holder; bindItemClick swaps its ScormBean in place instead of creating a
     * new source.
     */
    private final CoursewareDownloadSource downloadTask;

    public CourseDirectoryAdapterHolder(View view, CourseDirectoryAdapter adapter) {
        this.adapter = adapter;
        this.itemView = view;
        ButterKnife.bind(this, itemView);

        // scorm is still null at this point because no bind call has run; the source gets a real
        // entry only when bindItemClick calls setScorm.
        downloadTask = new CoursewareDownloadSource(adapter.course, scorm);

        DownloadViewHolder downVH = new DownloadViewHolder() {
            // Returning true for action code 5 takes over that click so a confirmation dialog
            // appears first; every other code returns false and is left to the presenter.
            @Override
            public boolean onClickIntercept(int actionCode) {
                // action 5 asks for deletion
                if (actionCode == 5) {
                    showDeleteDialog();
                    return true;
                }
                return false;
            }
        };
        downloadController = new DownloadPresenter(downloadTask, downVH);

        // Must follow ButterKnife.bind above, since the bound fields are null until then.
        downVH.bindViews(tv_download_size, tv_download_status, img_download_status, img_download_backgroup, download_progress);

        bindStatusClick();

        // Both @Subscribe methods are sticky, so the latest Progress and BooleanBox are delivered
        // during this call, before any bind; this is why refreshTextColor accepts a null scorm.
        EventBusUtil.register(this);

    }

    void showDeleteDialog() {

        // The dialog cannot be cancelled, so the user must press a button, and only the positive
        // button calls deleteDownload.
        CommonDialog cd = new CommonDialog.Builder(itemView.getContext())
                .setTitle("提示")
                .setMessage("是否确定删除?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        downloadController.deleteDownload();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create();
        cd.setCancelable(false);
        cd.show();
    }

    /**
     * Resets childPosition to -1 so that a recycled holder which last showed a child is treated as
     * a group. A group with children becomes a non-clickable header whose presenter leaves the
     * bus, while a childless group behaves like a downloadable item.
     */
    void bindGroup(int group) {
        this.groupPosition = group;
        this.childPosition = -1;
        this.scorm = (ScormBean) adapter.getGroup(group);

        rl_left_split.setVisibility(View.GONE);

        if (scorm.childList.size() > 0) {
            EventBusUtil.unregister(downloadController);
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
            tv_download_size.setVisibility(View.GONE);
            rl_download_status.setVisibility(View.INVISIBLE);
            setTextColors(Color.BLACK);
        }
        else {
            EventBusUtil.register(downloadController);
            // Uses the last sticky BooleanBox so the status area matches it at bind time; with
            // none posted yet, the area is shown.
            Payload.BooleanBox box = EventBusUtil.bus.getStickyEvent(Payload.BooleanBox.class);
            rl_download_status.setVisibility(box == null || box.value ? View.VISIBLE : View.GONE);
            bindItemClick();
        }

        // Runs after the header colour is set, so the selection colour wins when this group is the
        // selected one.
        refreshTextColor();

        tv_directory_name.setText(scorm.title);
        // Group numbers are shown 1-based: group 0 gets the Chinese numeral for 1.
        tv_directory_number.setText(StringUtils.toChineseNumber(group + 1));
    }

    void bindChild(int group, int child) {
        this.groupPosition = group;
        this.childPosition = child;
        this.scorm = (ScormBean) adapter.getChild(group, child);
        bindItemClick();
        refreshTextColor();

        tv_directory_name.setText(scorm.title);
        // The section label is the first path segment of href without its first three characters,
        // so "abc12/index.html" shows "12"; a first segment shorter than three characters makes
        // substring throw.
        String unit = scorm.href.split("/")[0].substring(3);
        tv_directory_number.setText(unit);
        itemView.setBackgroundResource(R.color.white);
    }

    /**
     * A row matching both adapter.selectedGroup and adapter.selectedChild is light blue (a group
     * matches when selectedChild is -1); an unselected group with children or with no scorm yet is
     * black; every other row is gray.
     */
    void refreshTextColor() {
        if (adapter.selectedGroup == groupPosition && adapter.selectedChild == childPosition) {
            setTextColors(MyApplication.loadColor(R.color.light_blue));
        }
        else if (childPosition == -1 && (scorm == null || scorm.childList.size() > 0)) {
            setTextColors(Color.BLACK);
        }
        else {
            setTextColors(MyApplication.loadColor(R.color.gray_text));
        }
    }

    void setTextColors(int color) {
        tv_directory_name.setTextColor(color);
        tv_directory_number.setTextColor(color);
    }

    /**
     * The listener reads groupPosition and childPosition when clicked, so a recycled holder posts
     * its current position. Pointing the shared source at this entry and refreshing the presenter
     * makes the status views show this entry's download state.
     */
    void bindItemClick() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logError("click ", groupPosition, childPosition);
                EventBusUtil.bus.postSticky(new Payload.Progress(groupPosition, childPosition, true));
            }
        });
        downloadTask.setScorm(scorm);
        downloadController.refresh();
    }

    void bindStatusClick() {
        // throttleFirst lets one click through and drops further clicks for 100 ms, so a quick
        // double tap calls onClickCurrent once.
        com.jakewharton.rxbinding2.view.RxView.clicks(rl_download_status)
           .throttleFirst(100, TimeUnit.MILLISECONDS)
           .subscribe(new io.reactivex.functions.Consumer<Object>() {
               @Override
               public void accept(Object o) {
                   downloadController.onClickCurrent();
               }
           });
    }

    /**
     * Priority 1 runs this before lower-priority subscribers of the same event. Every registered
     * holder receives it, so one tap recolours all bound rows after setSelection records the new
     * choice.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true, priority = 1)
    public void onEvsClickItemChange(Payload.Progress progress) {
        adapter.setSelection(progress.position, progress.count);
        refreshTextColor();
    }

    /**
     * Every registered holder applies this, group headers included, and refreshes its colour
     * afterwards.
     */
    @Subscribe(sticky = true)
    public void onEvsIsCourseCheck(Payload.BooleanBox b) {
        if (b.value) {//为 true 显示
            rl_download_status.setVisibility(View.VISIBLE);
        }
        else {
            rl_download_status.setVisibility(View.GONE);
        }
        refreshTextColor();
    }

}
