/*
 * Shows one class's details as key/value rows under a header holding the class name, and for types
 * 3 and 4 offers a button that registers for or unregisters from the class. initViewData reads the
 * "bean" and "type" extras, builds the list and header, sets the button and posts the detail
 * request. onResult tells replies apart by request code: the detail request uses 1, while register
 * and unregister use the type value itself. A successful register or unregister flips type between
 * 3 and 4 and redraws the button, so the field type is the state shared by clicks, requests and
 * replies.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonClassBean;
import com.callerix.cloudclassroom.bean.JsonClassDetai;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.ActivityStarter;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;

import org.xutils.http.RequestParams;

public class MyClassDetailActivity extends BaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.iv_diwen)
    ImageView ivDiwen;
    private BaseQuickAdapter<JsonClassDetai.Item, BaseViewHolder> adapter;
    private JsonClassBean.DataBean classBean;
    /**
     * 班级类型：3 可报名，4 可撤销报名
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_detail;
    }

    /**
     * Kept distinct from 3 and 4, the codes used by register and unregister posts, so onResult
     * never confuses a detail reply with a registration reply.
     */
    final int requestCode = 1;

    @Override
    public void initViewData() {
        // classBean is read without a null check for the header and both requests, so callers must
        // put a bean under "bean", as putClassExtras does; a missing "type" falls back to 1.
        classBean = (JsonClassBean.DataBean) getIntent().getSerializableExtra("bean");
        type = getIntent().getIntExtra("type", 1);

        adapter = new BaseQuickAdapter<JsonClassDetai.Item, BaseViewHolder>(R.layout.item_class_detail) {
            @Override
            protected void convert(BaseViewHolder helper, JsonClassDetai.Item item) {
                bindItem(helper, item);
            }

            private void bindItem(BaseViewHolder holder, JsonClassDetai.Item item) {
                // Every type except 2 hides the row logo and resets the key colour. type only
                // moves between 3 and 4 at runtime, both non-2, so recycled rows always get the
                // same treatment.
                if (type != 2) {
                    holder.setVisible(R.id.iv_logo, false);
                    holder.setTextColor(R.id.tv_key, MyApplication.loadColor(R.color.color_text_default));
                }
                holder.setText(R.id.tv_key, item.key);
                holder.setText(R.id.tv_value, item.value);
            }
        };
        // Both dimensions are truncated to whole pixels for use as padding.
        int p1 = (int) MyApplication.loadDimension(R.dimen.dp_10),
                p2 = (int) MyApplication.loadDimension(R.dimen.dp_20);

        recyclerView.setPadding(p1, 0, p1, 0);
        // The class name is added as an adapter header, so it stays above the rows and is kept
        // when setNewData later replaces the data.
        TextView textView = new TextView(this);
        textView.setPadding(0, p2, 0, p2);
        textView.setText(classBean.name);
        textView.setTextColor(0xff000000);
        // COMPLEX_UNIT_PX applies the loaded value as raw pixels with no further sp scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.loadDimension(R.dimen.text_title));
        adapter.addHeaderView(textView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // The button is set from the incoming type right away, before the detail reply arrives.
        updateSubmitButton();
        requestClassDetail();
    }

    @OnClick({R.id.rl_left, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_submit:
                // Any other type ignores the click; updateSubmitButton already hides the button
                // for those types.
                if (type == 3 || type == 4) {
                    RequestParams params = ApiParams.userParams();
                    params.setUri(type == 3 ? "https://classroom.example/tm/device/training_class!register.do"
                            : "https://classroom.example/tm/device/training_class!unRegister.do");
                    params.addParameter("class_id", classBean.id);
                    // The type is passed as the request code, so onResult and onError know whether
                    // a register (3) or unregister (4) finished.
                    NetworkRequest.getInstance().post(type, params, this);
                }
                break;
        }
    }

    /**
     * Runs once at setup and again after each successful register or unregister. For example, type
     * 4 shows a grey "撤销报名" button. The else branch also sets text for types where the button is
     * hidden.
     */
    void updateSubmitButton() {
        if (type != 2) {
            ivDiwen.setVisibility(View.GONE);
        }
        tvSubmit.setVisibility(type == 3 || type == 4 ? View.VISIBLE : View.GONE);
        if (type == 3) {
            tvSubmit.setText("我要报名");
            tvSubmit.setBackgroundResource(R.color.color_orange);
        } else {
            tvSubmit.setText("撤销报名");
            tvSubmit.setBackgroundResource(R.color.color_greyA);
        }
    }

    /**
     * The download target name includes the class id, so each class gets its own name. For
     * example, id 42 gives "class_detail_42".
     */
    void requestClassDetail() {
        RequestParams params = ApiParams
                .applyDownloadTarget(ApiParams.userParams(), "class_detail_" + classBean.id);
        params.setUri("https://classroom.example/tm/device/training_class!detail.do");
        params.addParameter("class_id", classBean.id);
        // The server receives 1 only for type 2 and 0 for every other type.
        params.addParameter("type", type == 2 ? 1 : 0);
        NetworkRequest.getInstance().post(requestCode, params, this);
    }

    /**
     * Puts the extras that initViewData reads back. The bean is read with getSerializableExtra.
     */
    static public ActivityStarter.ActivityStarterBuilder putClassExtras(
            ActivityStarter.ActivityStarterBuilder builder, int type, JsonClassBean.DataBean bean) {
        // The keys "bean" and "type" must match what initViewData reads. MyClassMenuActivity
        // passes type 2, which keeps the row logo and the ivDiwen image visible and hides the
        // submit button.
        builder.getIntent().putExtra("bean", bean);
        builder.getIntent().putExtra("type", type);
        return builder;
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        // super.onResult runs first for every reply; the code below only adds handling for this
        // screen's own request codes.
        super.onResult(result);
        if (result.requestCode == requestCode) {
            JsonClassDetai jsonClassDetai = JsonUtil.getGson().fromJson(result.resultString, JsonClassDetai.class);
            // The parsed clazz list replaces the adapter's data; the name header is unaffected.
            adapter.setNewData(jsonClassDetai.clazz);
        } else if (result.requestCode == 3 || result.requestCode == 4) {
            ToastUtils.show(result.resultMessage);
            // A successful register (3) turns the screen into unregister mode (4), and the
            // reverse, so the next tap undoes the last action.
            type = result.requestCode == 3 ? 4 : 3;
            updateSubmitButton();
        }
    }

    @Override
    public void onError(NetResultBean.ResultError errorBean) {
        super.onError(errorBean);
        // Only register and unregister failures get a toast here; a failed detail request is left
        // to super.onError and the list stays empty.
        if (errorBean.requestCode == 3 || errorBean.requestCode == 4) {
            ToastUtils.show(errorBean.resultMessage);
        }
    }

}
