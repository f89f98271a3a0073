/*
 * Binds class list rows whose lines, action button text and button background depend on a fixed
 * mode and the item's status code. Mode 0 shows the start time and earned credit, mode 1 shows
 * registration dates and an enrolment state, and mode 2 shows an application's project, state and
 * proposed credit, colouring the state and credit values through colorText. setTextAndShow makes
 * each filled line visible before writing it.
 */
package com.callerix.cloudclassroom.adapter;

import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonClassBean;

import java.util.List;

public class ClassAdapter extends BaseQuickAdapter<JsonClassBean.DataBean, BaseViewHolder> {

    /**
     * Chosen at construction and never changed; values other than 0, 1 and 2 fill only the title.
     */
    private final int mode;

    public ClassAdapter(@Nullable List<JsonClassBean.DataBean> data, int mode) {
        super(R.layout.item_class_list, data);
        this.mode = mode;
    }


    protected void convert(final BaseViewHolder holder, final JsonClassBean.DataBean item) {

        setTextAndShow(holder, R.id.tv_title, item.name);
        TextView tvClick = holder.getView(R.id.tv_click);

        // Green is the default background; in mode 2, status 1 keeps it because that branch never
        // reassigns tvClickBg.
        int tvClickBg = R.drawable.shape_radius_20dp_green;

        if (mode == 0) {
            setTextAndShow(holder, R.id.tv_item_A, "开班时间：" + item.begin_time);
            setTextAndShow(holder, R.id.tv_item_B, "已获学分：" + item.credit);

            tvClickBg = R.drawable.shape_radius_20dp_green;
            tvClick.setBackgroundResource(tvClickBg);
            // Only status 3 turns the button grey; statuses outside 1 to 3 set no button text.
            if (item.status == 1) {
                tvClick.setText("已报名");
            } else if (item.status == 2) {
                tvClick.setText("学习中");
            } else if (item.status == 3) {
                tvClick.setText("已结束");

                tvClickBg = R.drawable.shape_radius_20dp_hui;
                tvClick.setBackgroundResource(tvClickBg);
            }

        } else if (mode == 1) {
            String mButtonText = "";
            String mStatusText = "";

            int drawableRes = R.drawable.shape_radius_20dp_hui;

            // Statuses 4 and 5 get the green background and 0 to 3 keep grey. Any other value gets
            // resource 0, which clears the background, and leaves the button and state text empty.
            if (item.status == 0) {
                mButtonText = "未开放报名";
                mStatusText = mButtonText;
            } else if (item.status == 1) {
                mButtonText = "未开始报名";
                mStatusText = mButtonText;
            } else if (item.status == 2) {
                mButtonText = "已过期";
                mStatusText = mButtonText;
            } else if (item.status == 3) {
                mButtonText = "人数已满";
                mStatusText = mButtonText;
            } else if (item.status == 4) {
                mButtonText = "报名";
                mStatusText = "可报名";
                drawableRes = R.drawable.shape_radius_20dp_green;
            } else if (item.status == 5) {
                mButtonText = "审核中";
                mStatusText = "审核中";
                drawableRes = R.drawable.shape_radius_20dp_green;
            } else {
                drawableRes = 0;
            }

            setTextAndShow(holder, R.id.tv_item_A, "起止时间：" + item.register_start_time);
            setTextAndShow(holder, R.id.tv_item_B, "报名截止时间：" + item.register_end_time);


            tvClick.setText(mButtonText);
            setTextAndShow(holder, R.id.tv_item_C, "状态：" + mStatusText);
            tvClick.setBackgroundResource(drawableRes);
        } else if (mode == 2) {

            String text = "";
            String mStatusText = "";
            int color = 0;

            // Each status sets the button text, the colour of the highlighted values and a
            // background. An unknown status leaves colour 0 and background 0, so the button has no
            // background and empty text.
            if (item.status == 0) {
                text = "待审核";
                color = MyApplication.loadColor(R.color.color_orange);
                mStatusText = "审核中";
                tvClickBg = R.drawable.shape_radius_20dp_cheng;
            } else if (item.status == 1) {
                text = "已通过";
                color = MyApplication.loadColor(R.color.green);
                mStatusText = "已通过";
            } else if (item.status == 2) {
                text = "重新申报";
                color = MyApplication.loadColor(R.color.app_blue);
                mStatusText = "审核未通过";
                tvClickBg = R.drawable.shape_radius_20dp_blue;
            } else {
                tvClickBg = 0;
            }
            tvClick.setText(text);

            setTextAndShow(holder, R.id.tv_item_A, "申报项目：" + item.project_name);
            setTextAndShow(holder, R.id.tv_item_C, colorText(color, "状态：%1$s", mStatusText));
            tvClick.setBackgroundResource(tvClickBg);
            setTextAndShow(holder, R.id.tv_item_B, colorText(color, "拟报学分：%1$s", item.credit));


        }
    }

    /**
     * Formats the template with arg, then colours the first place where arg's text appears.
     * Example: "拟报学分：%1$s" with credit 3 gives "拟报学分：3", so start is 5 and end is 6 and only the 3
     * is coloured. If arg's text also occurred earlier in the template, that earlier spot would be
     * coloured instead.
     */
    public SpannableStringBuilder colorText(int color, String tmp, Object arg) {
        String msg = String.format(tmp, arg);
        int start = msg.indexOf(String.valueOf(arg));
        int end = start + String.valueOf(arg).length();

        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Makes the view visible before setting its text, since tv_item_C is filled only in modes 1
     * and 2.
     */
    void setTextAndShow(BaseViewHolder holder, int id, CharSequence text) {
        holder.setVisible(id, true);
        holder.setText(id, text);
    }

}
