/*
 * Wraps a RecyclerView of date strings in a focusable PopupWindow that opens under a fixed anchor.
 * A row click closes the window and passes the row position to the listener, and setSelected moves
 * the highlight in the adapter.
 */
package com.callerix.cloudclassroom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.callerix.cloudclassroom.adapter.ListPopupAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * A list of dates that drops down under its anchor; the selected date is shown in blue. Picking a
 * row closes the list and reports its index.
 */
public class DatePickerPopup {

    private final View anchor;
    private final PopupWindow popupWindow;
    private final ListPopupAdapter adapter;

    public DatePickerPopup(Context context, ArrayList<String> dates, View anchor, final OnDateSelectedListener listener) {
        this.anchor = anchor;
        adapter = new ListPopupAdapter(dates, 0);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.setBackgroundColor(Color.WHITE);
        // Focusable, so the popup takes key events such as back while it is open; it is sized to
        // its content.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside close the list.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // Dismissed before the listener runs, so the listener may open another popup or
                // rebuild the screen.
                popupWindow.dismiss();
                // A null listener is allowed, and the row click then only closes the list.
                if (listener != null) {
                    listener.onDateSelected(position);
                }
            }
        });
    }

    public void show() {
        popupWindow.showAsDropDown(anchor);
    }

    public void setSelected(int index) {
        // The change takes effect in the adapter; the index is a position in the dates list.
        adapter.setSelectedPosition(index);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int index);
    }
}
