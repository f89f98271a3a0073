/*
 * Lists downloaded ScormBean entries and, depending on the owning DownloadFinishActivity's
 * editMode, either toggles them in selectedItems or opens them. In edit mode a tap adds or removes
 * the entry, asks the activity to recheck its all-selected state and redraws the row. Otherwise
 * openCourse reparses the course manifest, locates the entry with findPosition and starts the
 * screen that matches the course's courseware type.
 */
package com.callerix.cloudclassroom.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.ui.CoursePdfActivity;
import com.callerix.cloudclassroom.ui.CoursePlayerActivity;
import com.callerix.cloudclassroom.ui.CoursePlayerPdfActivity;
import com.callerix.cloudclassroom.ui.CourseWebActivity;
import com.callerix.cloudclassroom.ui.DownloadFinishActivity;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.ScormXmlParser;
import com.callerix.cloudclassroom.util.ToastUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadFinishAdapter extends BaseQuickAdapter<ScormBean, BaseViewHolder> {

    private final DownloadFinishActivity activity;

    /**
     * Holds the entries picked in edit mode; membership relies on ScormBean's equals and hashCode,
     * and bindItem reads it to draw each check image.
     */
    public Set<ScormBean> selectedItems = new HashSet<>();

    @Override
    protected void convert(BaseViewHolder helper, ScormBean item) {
        bindItem(helper, item);
    }

    public DownloadFinishAdapter(@Nullable List<ScormBean> data, DownloadFinishActivity activity) {
        super(R.layout.item_download_finish, data);
        this.activity = activity;
    }

    protected void bindItem(final BaseViewHolder helper, final ScormBean scorm) {
        helper.setText(R.id.tv_title, scorm.title);
        Logger.logError(activity.editMode);
        if (activity.editMode) {
            helper.setVisible(R.id.img_check, true);
        }
        else {
            helper.setVisible(R.id.img_check, false);
        }
        // A selected entry's check image is disabled and an unselected one enabled; the drawable
        // decides how each state looks.
        if (selectedItems.contains(scorm)) {
            helper.getView(R.id.img_check)
                  .setEnabled(false);
        }
        else {
            helper.getView(R.id.img_check)
                  .setEnabled(true);
        }
        // The listener is replaced on every bind and reads the adapter position when clicked, so a
        // recycled row redraws the row it currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.editMode) {
                    if (selectedItems.contains(scorm)) {
                        selectedItems.remove(scorm);
                    }
                    else {
                        selectedItems.add(scorm);
                    }
                    // Called after the set changes, so the activity sees the updated selection.
                    activity.isAllSelected();
                    DownloadFinishAdapter.this.notifyItemChanged(helper.getAdapterPosition());
                }
                else {
                    openCourse(scorm.courseBean, scorm);
                }
            }
        });
    }

    /**
     * Reparses the saved manifest to find where the tapped entry sits in the tree. Any exception,
     * including a null position when nothing matches, is printed and shown as a short message, and nothing opens.
     */
    private void openCourse(CourseBean course, ScormBean scorm) {
        try {
            ScormBean root = new ScormXmlParser().parseScorm(ApiParams.manifestParams(course.course_no)
                                                                      .getSaveFilePath());
            // pos[0] is the top-level index, and pos[1] is the child index under it, or -1 when
            // the match is the top-level entry itself.
            int[] pos = findPosition(root.childList, scorm.identifierref, 0);

            ScormBean theScorm = root.childList.get(pos[0]);
            // A top-level entry without children is opened as is; otherwise the child at pos[1] is
            // taken.
            if (theScorm.childList != null && theScorm.childList.size() > 0) {
                theScorm = theScorm.childList.get(pos[1]);//获得当前scorm
            }
            switch (course.courseware_type) {//根据课件类型 1视频 2 PDF 3视频+PDF 5网页
                case 2:
                    Intent pdfi = new Intent(activity, CoursePdfActivity.class);
                    pdfi.putExtra("scorm", theScorm);
                    pdfi.putExtra("course", course);
                    activity.startActivity(pdfi);
                    break;
                case 3:
                    Intent pdfIntentPlayer = new Intent(activity, CoursePlayerPdfActivity.class);
                    pdfIntentPlayer.putExtra("scorm", theScorm);
                    pdfIntentPlayer.putExtra("course", course);
                    activity.startActivity(pdfIntentPlayer);
                    break;
                case 1:
                    Logger.logError(pos[0], pos[1]);
                    // Video courses get the whole parsed tree and the position through a sticky
                    // CourseProgress instead of intent extras; the sticky post keeps it on the bus
                    // for subscribers that register later.
                    Payload.CourseProgress progress = new Payload.CourseProgress();
                    progress.course = new Payload.CourseScorm(course, root);
                    progress.progress = new Payload.Progress(pos[0], pos[1], true);
                    EventBusUtil.bus.postSticky(progress);
                    Intent videoIntentPlayer = new Intent(activity, CoursePlayerActivity.class);
                    activity.startActivity(videoIntentPlayer);
                    break;
                case 5:
                    Intent boxIntentPlayer = new Intent(activity, CourseWebActivity.class);
                    boxIntentPlayer.putExtra("scorm", theScorm);
                    boxIntentPlayer.putExtra("course", course);
                    activity.startActivity(boxIntentPlayer);
                    // A courseware_type not listed here opens nothing and shows no message.
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("解析课件失败");
        }
    }
    /**
     * Searches two levels: each top-level entry's own identifierref is checked before its
     * children's, so a parent match returns {i, -1} and a child match {i, j}; a match at the third
     * child of the second entry gives {1, 2}. Returns null when nothing matches.
     */
    public int[] findPosition(List<ScormBean> list, String identifierref, int deep) {
        for (int i = 0; i < list.size(); i++) {

            ScormBean theScorm = list.get(i);
            if (theScorm.identifierref.equals(identifierref)) {
                return new int[] {i, -1};
            }
            for (int j = 0; j < theScorm.childList.size(); j++) {
                if (theScorm.childList.get(j).identifierref.equals(identifierref)) {
                    return new int[] {i, j};
                }
            }
        }
        return null;
    }
}
