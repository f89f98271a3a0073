/*
 * Shows a class's study arrangement one day at a time, with a date popup and previous and next
 * buttons. The sticky class event delivers the class, which triggers loadArrangement. A reply with
 * request code 0 becomes arrangement, and the code builds the list of course dates, picks a
 * starting day and creates the popup together with dateListener. dateListener is the one path that
 * changes the shown day: the popup, the previous and next buttons and the first load all go
 * through it. A sign event posts a request with code 1, and its reply shows a toast and reloads
 * the arrangement.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.ClassArrangementAdapter;
import com.callerix.cloudclassroom.bean.JsonClassArrangement;
import com.callerix.cloudclassroom.bean.JsonClassBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.ActivityStarter;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.DatePickerPopup;
import com.callerix.cloudclassroom.view.DividerDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

//班级学习安排
public class MyClassStudyArrangementActivity extends BaseActivity {


    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.tv_Date)
    TextView tvDate;
    @Bind(R.id.tv_week)
    TextView tvWeek;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.rl_data)
    View rlData;

    private ClassArrangementAdapter adapter;

    private JsonClassArrangement arrangement;
    /**
     * -1 means no day chosen yet. The value survives reloads, so after signing the screen stays on
     * the same day.
     */
    private int selectedIndex = -1;
    /**
     * Stays null until the first non-empty reply. Before that, arrangement is also null, so the
     * previous and next buttons return early.
     */
    private DatePickerPopup.OnDateSelectedListener dateListener;

    private JsonClassBean.DataBean classBean;
    /**
     * Read from the "type" extra. It is handed to the adapter and decides the "flag" sent with the
     * request. It does not decide the request code.
     */
    private int viewType;
    final int modeDaily = 0;
    final int modeWeekly = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initViewData() {
        // With no extra, the screen uses daily mode.
        viewType = getIntent().getIntExtra("type", modeDaily);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.time_choice_white);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, DividerDecoration.defaultColor(), 5.0F));
        // The adapter starts with no data; rows only appear when dateListener hands it a day's
        // detail list.
        adapter = new ClassArrangementAdapter(null, viewType);
        recyclerView.setAdapter(adapter);

        // The sticky subscriber may run as soon as the screen registers, so the views and the
        // adapter are set up before this call.
        EventBusUtil.register(this);
    }

    /**
     * Writes the same "type" extra that initViewData reads, and returns the builder it was given
     * so calls can be chained.
     */
    public static ActivityStarter.ActivityStarterBuilder putTypeExtra(ActivityStarter.ActivityStarterBuilder builder, int type){
        builder.getIntent().putExtra("type", type);
        return builder;
    }




    void loadArrangement() {
        // The download target name is built from the class id, so each class gets its own name.
        RequestParams params = ApiParams.applyDownloadTarget(ApiParams.userParams(), "class_arrangement_" + classBean.id);
        params.setUri("https://www.classroom-host.example/tm/device/training_class!courseList.do");

        params.addParameter("class_id", classBean.id);
        // Sends true in daily mode and false for any other type.
        params.addParameter("flag", viewType == modeDaily);

        // Posts with request code modeDaily, which is 0, and onResult matches replies against that
        // code.
        NetworkRequest.getInstance().post(modeDaily, params, this);
    }

    @Subscribe(sticky = true)
    public void onEvsClassGo(JsonClassBean.DataBean dataBean) {
        // A bean with an empty name is ignored and the previous class is kept. The screen still
        // reloads if a class was set earlier.
        if (dataBean != null && !StringUtils.isAnyEmpty(new String[]{dataBean.name}))
            classBean = dataBean;
        if (classBean != null)
            loadArrangement();
    }


    @OnClick({R.id.rl_left, R.id.rl_right, R.id.tv_after, R.id.tv_before})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                // The popup exists only after a successful load, so this tap does nothing before
                // then.
                if (datePopup != null)
                    datePopup.show();
                break;
            case R.id.tv_after:
                if (arrangement == null) return;
                selectedIndex++;
                // With 5 days and selectedIndex 4, a tap makes it 5, which is greater than 4, so a
                // toast shows and the index goes back to 4. The same day is then shown again.
                if (selectedIndex > arrangement.course.size() - 1) {
                    ToastUtils.show("已经是最后一天");
                    selectedIndex = arrangement.course.size() - 1;
                }
                dateListener.onDateSelected(selectedIndex);
                break;
            case R.id.tv_before:
                if (arrangement == null) return;
                selectedIndex--;
                // On day 0 a tap gives -1, which is clamped back to 0 after the toast.
                if (selectedIndex < 0) {
                    ToastUtils.show("已经是第一天");
                    selectedIndex = 0;
                }
                dateListener.onDateSelected(selectedIndex);
                break;
        }
    }

    private DatePickerPopup datePopup;


    /**
     * Posts a sign request for this class and course with request code 1, which onResult and
     * onError handle on their own path.
     */
    @Subscribe
    public void onEvsCourseSign(JsonClassArrangement.Data data) {
        RequestParams params = ApiParams.userParams();
        params.setUri("https://www.classroom-host.example/tm/device/training_class!editSign.do");
        params.addParameter("class_id", classBean.id);
        params.addParameter("course_id", data.id);
        NetworkRequest.getInstance().post(1, params, this);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        // Request code 0 is the arrangement list; request code 1 is the sign reply.
        if (result.requestCode == modeDaily) {
            JsonClassArrangement parsed = JsonUtil.getGson().fromJson(result.resultString, JsonClassArrangement.class);
            // A missing, empty or unparsable course list leaves the screen as it was.
            if (parsed == null || parsed.course == null || parsed.course.isEmpty())
                return;
            arrangement = parsed;
            SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");

            // Today is formatted in the same yyyy-MM-dd pattern as course_date, so a plain string
            // comparison can find it.
            String nowStr = fm.format(Calendar.getInstance().getTime());

            ArrayList<String> data = new ArrayList<>();
            // An index kept from before that falls outside the new list is reset. For example,
            // index 6 against a 3-day list becomes -1, so today is searched for again.
            if (selectedIndex >= arrangement.course.size()) selectedIndex = -1;
            for (int i = 0; i < arrangement.course.size(); i++) {

                // The search only runs while nothing is chosen, and the first date equal to today
                // wins.
                if (selectedIndex == -1 && nowStr.equals(arrangement.course.get(i).course_date)) {
                    selectedIndex = i;
                }
                data.add(arrangement.course.get(i).course_date);
            }
            // The first load opens on today, or on the first day when today has no sessions.
            if (selectedIndex == -1) selectedIndex = 0;
            // Keeps selectedIndex, the popup's highlight, the date and weekday labels and the
            // adapter in step for the chosen index.
            dateListener = new DatePickerPopup.OnDateSelectedListener() {
                @Override
                public void onDateSelected(int index) {
                    selectedIndex = index;
                    datePopup.setSelected(index);
                    JsonClassArrangement.TimerBean bean = arrangement.course.get(index);
                    try {
                        Date date = fm.parse(bean.course_date);
                        // "EEEE" gives the full weekday name in the device's default locale.
                        SimpleDateFormat fm2 = new SimpleDateFormat("EEEE");
                        String weekStr = fm2.format(date);
                        tvWeek.setText(weekStr);
                        tvDate.setText(bean.course_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    adapter.setNewData(bean.detail);
                }
            };
            // A new popup is built on every load from the fresh list of dates and is anchored to
            // the right-hand button.
            datePopup = new DatePickerPopup(MyClassStudyArrangementActivity.this, data, rlRight, dateListener);
            // Shows the starting day at once. The arrangement area only becomes visible after a
            // non-empty load.
            dateListener.onDateSelected(selectedIndex);
            rlData.setVisibility(View.VISIBLE);
        } else if (result.requestCode == 1) {
            ToastUtils.show(result.resultMessage);
            // Reloads after a sign so the list shows the new state; the kept selectedIndex keeps
            // the same day.
            loadArrangement();
        }
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
        // After the base handling, no-network errors stop here. Of the remaining errors, only
        // those for the sign request show a toast.
        if (error.errorCode == NetResultBean.CODE_ERROR_NONET) {
            return;
        }
        if (error.requestCode == 1) {
            ToastUtils.show(error.resultMessage);
        }
    }
}
