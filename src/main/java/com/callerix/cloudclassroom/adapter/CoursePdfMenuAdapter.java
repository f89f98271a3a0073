/*
 * Lists CourseNavBean menu entries and marks one as selected by disabling its background image.
 * The selection starts at -1, the first entry bound with action "play" takes it, and
 * setSelectedPosition moves it while redrawing both the old and the new rows.
 */
package com.callerix.cloudclassroom.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.CourseNavBean;

import java.util.List;

public class CoursePdfMenuAdapter extends BaseQuickAdapter<CourseNavBean, BaseViewHolder> {

    public CoursePdfMenuAdapter(List<CourseNavBean> lists) {
        super(R.layout.item_pdf_menu, lists);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseNavBean item) {
        bindItem(helper, item);
    }

    int selectedPosition = -1;

    protected void bindItem(BaseViewHolder helper, CourseNavBean bean) {
        helper.setText(R.id.tv_title, bean.name);
        // Only an entry bound while nothing is selected can take the selection, so among several
        // "play" entries the first one bound wins.
        if (selectedPosition == -1 && bean.action != null && bean.action.equals("play")) {
            selectedPosition = helper.getAdapterPosition();
        }
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.getView(R.id.img_backgroup)
                  .setEnabled(false);
        }
        else {
            helper.getView(R.id.img_backgroup)
                  .setEnabled(true);
        }
    }

    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }
}
