/*
 * Shows a course outline in a popup as an expandable list of numbered groups and children taken
 * from a ScormBean tree, and keeps the highlighted row in step through the event bus. Clicking a
 * childless group or a child posts a sticky Payload.Progress. The subscriber method turns every
 * Progress event into setSelection, which stores the pair and redraws, but it acts only while this
 * adapter is registered on the bus. setScorm must run before views are requested, because child
 * rows show the numbers it assigns.
 */
package com.callerix.cloudclassroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.StringUtils;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuPopupwindowAdapter extends BaseExpandableListAdapter {
    public int selectedGroup;
    public int selectedChild;
    /**
     * Child identifierref mapped to its 1-based display number, read back by getChildView for the
     * number label.
     */
    public LinkedHashMap<String, Integer> itemPositions = new LinkedHashMap<>();
    public int itemCount;
    public ScormBean scorm;
    public final CourseBean course;

    public MenuPopupwindowAdapter(CourseBean course, ScormBean scorm) {
        setScorm(scorm);
        this.course = course;
    }

    public void setScorm(ScormBean scorm) {
        this.scorm = scorm;

        if (scorm.childList == null) {
            return;
        }

        // Numbering starts at 1. A group with a null childList uses up one number, while a group
        // with an empty list uses none. Example: groups with null, 2 and 1 children number the
        // children 2, 3 and 4, and itemCount ends at 5, one past the last number.
        int i = 1;
        for (ScormBean s : scorm.childList) {
            if (s.childList == null) {
                i++;
                continue;
            }

            for (ScormBean c : s.childList) {
                itemPositions.put(c.identifierref, i);
                i++;
            }
        }
        itemCount = i;
    }

    @Override
    public int getGroupCount() {
        return scorm.childList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return scorm.childList.get(groupPosition).childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return scorm.childList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return scorm.childList.get(groupPosition).childList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = getHolder(convertView, parent);

        ScormBean s = (ScormBean) getGroup(groupPosition);

        holder.tvTitle.setText(s.title);
        // Groups show a Chinese numeral for their 1-based position, while children show the flat
        // number from itemPositions.
        holder.tvNumber.setText(StringUtils.toChineseNumber(groupPosition + 1));
        // Passing -1 means a group row lights up only for the pair (group, -1), the same child
        // index its own click posts.
        highlightItem(holder, groupPosition, -1);

        // Only a childless group acts as an item and posts child -1. For other groups the listener
        // is cleared so a recycled view keeps none from an earlier leaf group, and the row is made
        // non-clickable so the touch reaches the list.
        if (getChildrenCount(groupPosition) < 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusUtil.bus.postSticky(new Payload.Progress(groupPosition, -1, true));
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }

        return holder.itemView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = getHolder(convertView, parent);

        ScormBean c = (ScormBean) getChild(groupPosition, childPosition);

        holder.vSplit.setVisibility(View.INVISIBLE);
        holder.tvTitle.setText(c.title);
        // String.valueOf on the lookup means a child whose identifierref is absent from the map
        // shows the text "null".
        holder.tvNumber.setText(String.valueOf(itemPositions.get(c.identifierref)));

        highlightItem(holder, groupPosition, childPosition);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sticky posting keeps this as the latest Progress for subscribers registered
                // later; if this adapter is registered, its own subscriber gets it too and moves
                // the highlight.
                EventBusUtil.bus.postSticky(new Payload.Progress(groupPosition, childPosition, true));
            }
        });

        return holder.itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class ViewHolder {
        @Bind(R.id.tv_number)
        TextView tvNumber;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.v_split)
        View vSplit;

        View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    ViewHolder getHolder(View convertView, ViewGroup parent) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popupwindow_course_dir, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            itemView.setTag(holder);
            return holder;
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * Both indices must match, so only one row is highlighted. Every other row is set back to
     * opaque white because row views are recycled.
     */
    void highlightItem(ViewHolder holder, int groupPosition, int childPosition) {
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            holder.tvTitle.setTextColor(MyApplication.getContext().getResources().getColor(R.color.video_limpid));
            holder.tvNumber.setTextColor(MyApplication.getContext().getResources().getColor(R.color.video_limpid));
        } else {
            holder.tvTitle.setTextColor(0xffffffff);
            holder.tvNumber.setTextColor(0xffffffff);
        }
    }

    public void setSelection(int i, int j) {
        selectedGroup = i;
        selectedChild = j;
        // notifyDataSetChanged makes the list rebind the visible rows, so highlightItem runs again
        // against the new pair.
        notifyDataSetChanged();
    }

    /**
     * Sticky delivery hands the latest Progress over as soon as the adapter registers, so the
     * popup opens with the current item marked. It runs on the posting thread, and priority 1
     * places it ahead of default-priority subscribers.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true, priority = 1)
    public void onEvsClickItemChange(Payload.Progress event) {
        // Reads event.position as the group and event.count as the child, the same order the click
        // handlers use to build Progress.
        setSelection(event.position, event.count);
    }

}
