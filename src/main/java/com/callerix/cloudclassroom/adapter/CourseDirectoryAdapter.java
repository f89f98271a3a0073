/*
 * Feeds a two-level course outline from a ScormBean tree into an expandable list: the root's
 * childList gives the groups and each group's childList gives its children. setScorm walks the
 * tree once. It gives every child a running index keyed by identifierref and counts the items, and
 * the constructor calls it before any view is requested. Row views come from a
 * CourseDirectoryAdapterHolder that receives this adapter, so the holder can read the selection
 * fields and the position map kept here.
 */
package com.callerix.cloudclassroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;

import java.util.LinkedHashMap;

public class CourseDirectoryAdapter extends BaseExpandableListAdapter {
    public int selectedGroup;
    public int selectedChild;
    /**
     * Maps a child's identifierref to its flat running index, filled in outline order by setScorm;
     * a duplicate identifierref keeps the later index.
     */
    public LinkedHashMap<String, Integer> itemPositions = new LinkedHashMap<String, Integer>();
    public int itemCount;
    public ScormBean scorm;
    public final CourseBean course;

    public CourseDirectoryAdapter(CourseBean course, ScormBean scorm) {
        setScorm(scorm);
        this.course = course;
    }

    public void setScorm(ScormBean scorm) {
        this.scorm = scorm;

        // With no root childList the position map stays empty and itemCount keeps its old value,
        // but getGroupCount still reads that list, so it must be non-null before the list is
        // shown.
        if (scorm.childList == null) {
            return;
        }

        // Counting starts at 0: a group without children takes one index itself, and each child of
        // a group with children takes one. Example: groups with 0, 2 and 1 children give the empty
        // group 0, the next children 1 and 2, the last child 3, and itemCount ends at 4.
        int i = 0;
        for (ScormBean s : scorm.childList) {
            if (s.childList == null || s.childList.size() < 1) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CourseDirectoryAdapterHolder holder = getHolder(convertView, parent);
        holder.bindGroup(groupPosition);
        return holder.itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CourseDirectoryAdapterHolder holder = getHolder(convertView, parent);
        holder.bindChild(groupPosition, childPosition);
        return holder.itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Reuses the holder stored in the recycled view's tag, so every convertView handed back must
     * have been inflated here.
     */
    CourseDirectoryAdapterHolder getHolder(View convertView, ViewGroup parent) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_direcatory, parent, false);
            CourseDirectoryAdapterHolder holder = new CourseDirectoryAdapterHolder(itemView, this);
            itemView.setTag(holder);
            return holder;
        } else {
            return (CourseDirectoryAdapterHolder) convertView.getTag();
        }
    }

    public void setSelection(int i, int j) {
        selectedGroup = i;
        selectedChild = j;
    }
}
