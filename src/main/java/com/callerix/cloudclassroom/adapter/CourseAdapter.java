/*
 * Binds course rows with a sized logo, title, credit and duration, and in modes 1 and 2 adds local
 * progress and a download marker read from DbManager. The logo size is fixed when a holder is
 * created, content is filled by convertCourse through the base bind, and onBindViewHolder then
 * sets up swipe and click handling. Only mode 1 can swipe open the row's top and delete actions,
 * which close the row and report the bound position to a SwipeActionListener.
 */
package com.callerix.cloudclassroom.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.callback.SwipeActionListener;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.util.DisplayUtil;

import java.util.List;

public class CourseAdapter extends BaseQuickAdapter<CourseBean, BaseViewHolder> {

    private int mode;
    private SwipeActionListener actionListener;


    public CourseAdapter(List<CourseBean> data, int mode) {
        super(R.layout.layout_course, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseBean item) {
        convertCourse(helper, item);
    }

    public void setActionListener(SwipeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        View iv_logo = holder.getView(R.id.iv_logo);
        ViewGroup.LayoutParams layoutParams = iv_logo.getLayoutParams();
        // Logo width is two columns of a six-column phone screen or a seven-column screen
        // otherwise, and height keeps a 326:252 ratio. Example: a 1080-pixel phone gives 1080/6*2
        // = 360 wide and 360*252/326 = 278 high after integer division.
        int totalWidth = DisplayUtil.getScreenWidth() / (MyApplication.isPhoneDevice() ? 6 : 7) * 2;
        layoutParams.height = (layoutParams.width = totalWidth) * 252 / 326;
        iv_logo.setLayoutParams(layoutParams);

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The base bind runs convert first, so the row content is in place before handlers are
        // attached.
        super.onBindViewHolder(holder, position);
        final SwipeLayout swipeLayout = holder.getView(R.id.swipe);
        swipeLayout.setOnClickListener(null);


        if (1 == mode) {
            swipeLayout.setSwipeEnabled(true);
        } else {
            swipeLayout.setSwipeEnabled(false);
        }
        // Handlers capture the position passed to this bind, not one read at click time. Rows are
        // wired only if a listener exists when they are bound, so a listener set later applies
        // only after a rebind.
        if (getOnItemClickListener() != null) {
            swipeLayout.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener()!=null){
                        getOnItemClickListener().onItemClick(CourseAdapter.this, v, position);
                    }

                }
            });
        }
        if (actionListener != null) {
            View tv_top = holder.getView(R.id.tv_top);
            tv_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // The layout's close() runs before the listener is told which row was acted
                        // on.
                        swipeLayout.close();
                        actionListener.onTop(v, position);
                    }
                }
            });

            View tv_delete = holder.getView(R.id.tv_delete);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        swipeLayout.close();
                        actionListener.onDelete(v, position);
                    }
                }
            });
        }
    }

    protected void convertCourse(BaseViewHolder helper, final CourseBean item) {

        helper.setText(R.id.tv_title, item.course_name);
        helper.setText(R.id.tv_data, "学分：" + item.credit + "  时长：" + item.period + "分");

        ImageView logo = helper.getView(R.id.iv_logo);
        Glide.with(logo.getContext()).load(item.getLogo()).placeholder(R.mipmap.bg_course_image)
                .error(R.mipmap.bg_course_image).into(logo);

        if (1 == mode || 2 == mode) {
            DbManager dbManager = DbManager.getInstance();
            // The bar takes the progress truncated to an int while the label shows the full
            // double, so 45.5 gives a bar at 45 and "45.5%".
            double courseProgress = dbManager.getCourseProgress(item);

            // The download marker shows only when sumDownloadSize for this course number and 0 is
            // above zero.
            if (dbManager.sumDownloadSize(item.course_no, 0) > 0) {
                helper.setVisible(R.id.iv_download, true);
            }else {
                helper.setVisible(R.id.iv_download, false);
            }

            helper.setProgress(R.id.progressBar, (int) courseProgress);
            helper.setText(R.id.tv_progress, courseProgress + "%");
            helper.setVisible(R.id.ll_progress, true);
        } else {
            helper.setVisible(R.id.ll_progress, false);
        }
    }
    /**
     * Changes which rows get progress and swipe, but the adapter is not notified here, so rows
     * already bound keep the old mode until they are rebound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
