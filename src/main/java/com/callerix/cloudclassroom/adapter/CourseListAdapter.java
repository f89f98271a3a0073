/*
 * Fills a course list row from a CourseBean for BaseQuickAdapter, with the protected listType,
 * which this class never assigns, deciding which extras appear. convert passes each item to
 * bindCourse, which sets the texts, shows either a progress bar read from DbManager or the period
 * text, loads the logo with Glide, stripes rows by position and picks the corner badge.
 * highlightValue colours the value inside a formatted resource string, and daysSince decides
 * whether the new badge shows.
 */
package com.callerix.cloudclassroom.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseListAdapter extends BaseQuickAdapter<CourseBean, BaseViewHolder> {
    protected int listType;

    @Override
    protected void convert(BaseViewHolder helper, CourseBean item) {
        bindCourse(helper, item);
    }

    protected void bindCourse(final BaseViewHolder helper, CourseBean item) {
        Context ctx = helper.getView(R.id.tv_name).getContext();
        helper.setText(R.id.tv_name, item.course_name);
        helper.setText(R.id.tv_date, "上传：" + (item.produce_date == null ? "" : item.produce_date));
        helper.setText(R.id.tv_lecturer, "主讲人：" + item.lecturer);
        helper.setText(R.id.tv_introduction, item.lecturer_introduction);
        // Appending "" turns the duration into text before it is highlighted, whatever its type.
        helper.setText(R.id.tv_course_time, highlightValue(ctx.getResources().getString(R.string.tv_course_time), item.duration + ""));
        // progress is shown only for list types 1, 2 and 3, and not for courseware types 2 and 5
        if (listType == 1
                || listType == 2
                || listType == 3) {
            if (item.courseware_type == 2 || item.courseware_type == 5) {
                helper.setVisible(R.id.rl_progress, false);
                helper.setVisible(R.id.tv_period, true);
            }
            else {
                helper.setVisible(R.id.rl_progress, true);
                // The stored percentage is cut to an int for the bar but shown unrounded in the
                // label, so 45.6 draws 45 and reads "45.6%".
                double percentage = DbManager.getInstance()
                                             .getCourseProgress(item);
                helper.setProgress(R.id.progressBar, (int) percentage);
                helper.setText(R.id.tv_progress1, percentage + "%");
                Logger.logError(item.progress, percentage);
            }
        }
        else {
            helper.setVisible(R.id.rl_progress, false);
            helper.setVisible(R.id.tv_period, true);
        }
        helper.setText(R.id.tv_period, highlightValue(ctx.getResources().getString(R.string.tv_lecturer_period), item.period + ""));
        helper.setText(R.id.tv_elective_count, highlightValue(ctx.getResources().getString(R.string.tv_elective_count), item.elective_count + ""));
        ImageView iv_bg_course = helper.getView(R.id.iv_bg_course);
        Glide.with(ctx)
           .load(item.getLogo())
           .placeholder(R.mipmap.bg_course_image)
           .error(R.mipmap.bg_course_image)
           .into(iv_bg_course);

        ImageView iv_type = helper.getView(R.id.iv_type);
        RelativeLayout layout = helper.getView(R.id.rl);
        // Odd layout positions are white and even ones gray, so positions 0, 1 and 2 read gray,
        // white, gray.
        if ((helper.getLayoutPosition() & 1) == 1) {
            layout.setBackgroundResource(R.color.white);
        }
        else {
            layout.setBackgroundResource(R.color.background_gray);
        }

        if (!TextUtils.isEmpty(item.produce_date)) {
            // daysSince returns 0 for an unparsable date and counts future dates as positive, so
            // both cases within 30 days show the new badge.
            if (daysSince(item.produce_date) <= 30) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.mipmap.ico_new);
            }
            else {
                iv_type.setVisibility(View.GONE);
            }
        }
        else {
            iv_type.setVisibility(View.GONE);
        }
        // These checks run after the new badge and override it: for list types 1 and 3 every row
        // shows one icon when course_type is 1 and another for any other value, and for type 4 a
        // course found in the local database gets its own icon.
        if (listType == 1 || listType == 3) {
            if (item.course_type == 1) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.mipmap.ico_xuanxiu);
            }
            else {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.mipmap.ico_bixiu);
            }
        }
        if (listType == 4) {
            CourseBean courseBean = DbManager.getInstance()
                                             .findCourseByCourseAndClass(item.getCourseId(), item.class_id);
            if (courseBean != null) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageResource(R.mipmap.ico_yxk);
            }
        }
    }

    /**
     * The millisecond difference is truncated to whole days and made positive; the date parses to
     * midnight in the default time zone, so a date 36 hours in the past gives 1. A parse failure
     * returns 0.
     */
    public int daysSince(String dateString) {// 返回时间到当前时间的天数
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date now = new Date();
            Date past = sdf.parse(dateString);
            return (int) Math.abs((now.getTime() - past.getTime()) / (24 * 60 * 60 * 1000));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The format needs a placeholder for value, and the span starts at the first place value
     * appears in the result; "Time: %s min" with "12" colours characters 6 to 8.
     */
    public SpannableStringBuilder highlightValue(String format, String value) {
        String l = String.format(format, value);
        int startIndex = l.indexOf(String.valueOf(value));
        int endIndex = startIndex + String.valueOf(value).length();
        SpannableStringBuilder style = new SpannableStringBuilder(l);
        style.setSpan(new ForegroundColorSpan(MyApplication.getContext()
                                                           .getResources()
                                                           .getColor(R.color.light_blue)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    protected CourseListAdapter() {
        // Passes 0 as the layout resource to BaseQuickAdapter.
        super(0);
    }
}
