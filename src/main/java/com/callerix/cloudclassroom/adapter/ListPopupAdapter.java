/*
 * Lists plain strings for a popup, colouring the row at selectedPosition blue and every other row
 * light grey.
 */
package com.callerix.cloudclassroom.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;

import java.util.List;

public class ListPopupAdapter extends BaseAdapter {

    /**
     * -1 matches no row, so nothing is highlighted until a position is given.
     */
    private int selectedPosition = -1;

    public ListPopupAdapter(List<String> data, int selectedPosition) {
        super(R.layout.item_popupwindow, data);
        // The given position replaces the -1 default right away, so that row is highlighted on its
        // first bind.
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPopupItem(helper, (String) item);
    }


    protected void bindPopupItem(BaseViewHolder helper, String item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item);
        // Compared with the layout position, so the highlight follows the row order on screen.
        if (helper.getLayoutPosition() == selectedPosition)
            tv_name.setTextColor(MyApplication.loadColor(R.color.blue));
        else
            tv_name.setTextColor(MyApplication.loadColor(R.color.light_grey));
    }

    /**
     * Redraws every row so the old selection loses its colour and the new one gains it; a value
     * that matches no row leaves all rows grey.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
