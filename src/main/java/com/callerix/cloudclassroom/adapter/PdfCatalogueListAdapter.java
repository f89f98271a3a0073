/*
 * Lists a CourseNavBean outline in an expandable list: the root's childList gives the groups,
 * their own childList entries give the children, and every row is titled by name. Group and child
 * rows share one layout and holder class. Groups show an open, closed or leaf icon, and children
 * always show the leaf icon. setSelection only stores the highlighted pair, so the list reflects
 * it after its next redraw.
 */
package com.callerix.cloudclassroom.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.CourseNavBean;

public class PdfCatalogueListAdapter extends BaseExpandableListAdapter {

    private CourseNavBean navBean;

    public int selectedGroup;
    public int selectedChild;

    /**
     * Swaps the tree without notifying the list; visible rows show the new data only after a
     * redraw such as notifyDataSetChanged.
     */
    public void setNavBean(CourseNavBean navBean) {
        this.navBean = navBean;
    }

    public PdfCatalogueListAdapter(CourseNavBean navBean) {
        this.navBean = navBean;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return navBean.childList.get(groupPosition).childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which hasStableIds declares stable.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose childList is null counts as childless and is drawn as a leaf; getChild has
        // no such check and is only reached for positions within this count.
        if (navBean.childList.get(groupPosition).childList == null) return 0;
        return navBean.childList.get(groupPosition).childList.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLast, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout params declared on the row's root element are
            // not applied.
            convertView = ViewGroup.inflate(parent.getContext(), R.layout.item_pdf_catalogue, null);
            holder = new ViewHolder();
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        //选中的子项高亮显示
        if (groupPosition == selectedGroup && childPosition == selectedChild)
            holder.item_title.setTextColor(Color.rgb(81, 115, 164));
        else holder.item_title.setTextColor(Color.WHITE);

        CourseNavBean courseNavb = (CourseNavBean) getChild(groupPosition, childPosition);

        // The mark view is hidden on every child row.
        holder.item_mark.setVisibility(View.INVISIBLE);
        holder.item_title.setText(courseNavb.name);
        holder.item_img.setImageResource(R.drawable.header_cell);

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return navBean.childList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return navBean.childList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewGroup.inflate(parent.getContext(), R.layout.item_pdf_catalogue, null);
            holder = new ViewHolder();
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // A group title is highlighted when its group is selected and selectedChild is -1, the
        // child index that stands for the group itself; children use their exact pair.
        CourseNavBean courseb = (CourseNavBean) getGroup(groupPosition);
        holder.item_title.setText(courseb.name);

        // No children gives the leaf cell icon; otherwise isExpanded picks the open or closed
        // icon.
        if (getChildrenCount(groupPosition) <= 0) {
            holder.item_img.setImageResource(R.drawable.header_cell);
        } else {
            if (isExpanded)
                holder.item_img.setImageResource(R.drawable.header_open);
            else
                holder.item_img.setImageResource(R.drawable.header_close);
        }

        //如果点击了,则替换颜色
        if (groupPosition == selectedGroup && (selectedChild == -1||getGroupCount()<1))
            holder.item_title.setTextColor(Color.rgb(81, 115, 164));
        else holder.item_title.setTextColor(Color.WHITE);

        return convertView;
    }

    /**
     * Follows the pair convention the views check: (group, child) for a child row, (group, -1) for
     * a group row.
     */
    public void setSelection(int group, int childPosition) {
        selectedGroup = group;
        selectedChild = childPosition;
    }

    /**
     * ButterKnife.bind fills these fields by id in both getGroupView and getChildView.
     */
    static class ViewHolder {
        @Bind(R.id.item_img)
        ImageView item_img;
        @Bind(R.id.item_mark)
        View item_mark;
        @Bind(R.id.item_title)
        TextView item_title;
    }
}
