/*
 * Shows the download-management list as one flat sequence of mixed rows. String items become
 * section titles, List items become summary rows and CourseBean items become swipeable course
 * rows. getItemViewType picks each row's kind from the item's class and from whether a String
 * appears earlier in the data. onCreateViewHolder inflates and sizes the layout for that kind, and
 * convert fills it. Tap and delete handlers are attached once per holder, at creation, and report
 * through the OnItemActionListener that was set beforehand.
 */
package com.callerix.cloudclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.callback.SwipeActionListener;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.FileUtils;

import java.util.List;

public class DownloadManageAdapter extends BaseItemDraggableAdapter<Object, BaseViewHolder> {

    /**
     * Extends the swipe callbacks with a row-tap callback; both receive the tapped holder.
     */
    public interface OnItemActionListener extends SwipeActionListener {
        void onItemAction(BaseViewHolder holder);
    }

    private OnItemActionListener listener;

    public DownloadManageAdapter(List<Object> data) {
        super(data);
    }

    /**
     * Must be called before the list creates its holders, because onCreateViewHolder reads the
     * listener once per holder; holders made while it is null never get tap or delete handlers.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        Context context = parent.getContext();
        if (viewType == item_tag_title) {
            View content = LayoutInflater.from(context).inflate(R.layout.item_downloadm_group, parent, false);
            holder = createBaseViewHolder(content);
        } else {
            View content = LayoutInflater.from(context).inflate(R.layout.item_downloadm_child, parent, false);
            holder = createBaseViewHolder(content);
            // tv_top is hidden on every row that is not a title.
            holder.setVisible(R.id.tv_top, false);
            if (listener != null) {
                final BaseViewHolder itemHolder = holder;
                holder.getView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemAction(itemHolder);
                    }
                });
                // The delete button reports through onDelete with a null first argument and the
                // same captured holder.
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDelete(null, itemHolder);
                    }
                });
            }
            ImageView iv_logo = holder.getView(R.id.iv_logo);
            LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) iv_logo.getLayoutParams();
            // Course rows scale the logo with the screen width, while summary rows get a
            // fixed-size icon on a green background.
            if (viewType == item_type_child) {
                int w = DisplayUtil.getScreenWidth();
                // Divides before it multiplies: on a 1080-px phone the width is 1080 / 6 * 2 =
                // 360, and on a tablet it is 1080 / 7 * 2 = 154 * 2 = 308, with the remainder
                // dropped.
                lp0.width = w / (MyApplication.isPhoneDevice() ? 6 : 7) * 2;
                // Keeps a 326:252 aspect ratio in integer arithmetic, e.g. 360 * 252 / 326 = 278.
                lp0.height = lp0.width * 252 / 326;
                iv_logo.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                lp0.width = (int) MyApplication.loadDimension(R.dimen.dp_100);
                lp0.height = (int) MyApplication.loadDimension(R.dimen.dp_50);
                iv_logo.setScaleType(ImageView.ScaleType.CENTER);
                iv_logo.setBackgroundResource(R.color.green);
                iv_logo.setImageResource(R.mipmap.icon_download_subordinate);
            }
            iv_logo.setLayoutParams(lp0);
        }
        return holder;
    }

    /**
     * Row kinds returned by getItemViewType and tested in onCreateViewHolder and convert.
     */
    final int item_tag_title = 101;
    final int item_type_group = 102;
    final int item_type_child = 103;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        int position = helper.getAdapterPosition();
        if (helper.getItemViewType() == item_tag_title) {
            helper.setText(R.id.tv_title, item.toString());

            // The separator is hidden only on the row at adapter position 0, so the top title has
            // no divider above it.
            if (position == 0)
                helper.setVisible(R.id.v_split, false);
            else
                helper.setVisible(R.id.v_split, true);
        } else {
            SwipeLayout swipeLayout = helper.getView(R.id.swipe);
            if (helper.getItemViewType() == item_type_group) {
                // Summary rows cannot be swiped; both branches set the swipe flag and tv_title
                // visibility on every bind because holders are recycled.
                swipeLayout.setSwipeEnabled(false);
                // Here the item is a List, and only its size is shown.
                helper.setText(R.id.tv_size, "剩余" + ((List) item).size() + "个课件");
                helper.setVisible(R.id.tv_title, false);
            } else {
                ImageView iv_logo = helper.getView(R.id.iv_logo);
                swipeLayout.setSwipeEnabled(true);
                CourseBean downloadTask = (CourseBean) item;
                // The total is queried from the database each time the row binds.
                long sumSize = DbManager.getInstance().sumDownloadSize(downloadTask.course_no, 0);
                String curSize = FileUtils.formatSize(sumSize);
                Glide.with(iv_logo.getContext()).load(downloadTask.getLogo())
                        .placeholder(R.mipmap.bg_course_image)
                        .into(iv_logo);
                helper.setText(R.id.tv_size, downloadTask.scormBeanList.size() + "课件 | " + curSize);
                helper.setText(R.id.tv_title, downloadTask.course_name);
                helper.setVisible(R.id.tv_title, true);
            }
        }
    }

    @Override
    public int getItemViewType(int i) {
        if (getItem(i) instanceof String)
            return item_tag_title;
        // rows that follow a title row are course entries
        for (int index = i - 1; index > 0; index--) {
            // The backward scan stops before index 0, so a title at index 0 on its own never makes
            // later rows course rows. For example, with [title, list, title, course], index 1 is a
            // summary row and index 3 is a course row.
            if (getItem(index) instanceof String)
                return item_type_child;
        }
        // Reached when no String sits at any index from 1 up to i - 1.
        return item_type_group;
    }
}
