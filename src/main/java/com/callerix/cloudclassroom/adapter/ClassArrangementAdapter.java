/*
 * Binds schedule rows with a name, credit, course and sign-in times, a numbered icon chosen by row
 * position and a sign-in state. In mode 1 a sign button is shown that posts the row's data on the
 * event bus; other modes show only the sign status icon.
 */
package com.callerix.cloudclassroom.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonClassArrangement;
import com.callerix.cloudclassroom.util.EventBusUtil;

import java.lang.reflect.Field;
import java.util.List;

public class ClassArrangementAdapter extends BaseQuickAdapter<JsonClassArrangement.Data, BaseViewHolder> {

    private final int mode;

    public ClassArrangementAdapter(@Nullable List<JsonClassArrangement.Data> data, int mode) {
        super(R.layout.item_schedule, data);

        this.mode = mode;
    }

    protected void convertArrangement(BaseViewHolder holder, final JsonClassArrangement.Data d) {

        holder.setText(R.id.tv_name, d.name);

        holder.setText(R.id.tv_item_A, "课程学分：" + d.period_or_credit);
        holder.setText(R.id.tv_item_B, "课程时间：" + d.begin_time + " - " + d.end_time);
        holder.setText(R.id.tv_item_C, "签到时间：" + d.sign_begin_time + " - " + d.sign_end_time);

        holder.setImageResource(R.id.iv_num, getScheduleIcon(holder.getAdapterPosition()));
        holder.setVisible(R.id.tv_sign, mode == 1);
        holder.setVisible(R.id.iv_sign, mode != 1);
        holder.getView(R.id.tv_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole Data object is posted, so subscribers receive the row that was bound
                // when this listener was set.
                EventBusUtil.bus.post(d);
            }
        });
        // Status 1 shows the signed icon; any other value shows the unsigned one.
        if (d.sign_status == 1) {
            holder.setImageResource(R.id.iv_sign, R.mipmap.schedule_signin);
        } else {
            holder.setImageResource(R.id.iv_sign, R.mipmap.schedule_no_sign);
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, JsonClassArrangement.Data d) {
        convertArrangement(helper, d);
    }

    // Looks up the numbered icon schedule_no_N by name, falling back to the first one
    int getScheduleIcon(int n) {
        try {
            // Position 0 looks up schedule_no_1 and position 4 looks up schedule_no_5; a position
            // with no matching field, including -1 from an unbound holder, throws and lands in the
            // catch.
            Field f = R.mipmap.class.getDeclaredField("schedule_no_" + (n + 1));
            return (int) f.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return R.mipmap.schedule_no_1;
        }
    }
}
