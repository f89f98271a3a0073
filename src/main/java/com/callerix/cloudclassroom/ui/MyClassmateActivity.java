/*
 * Lists the classmates of one class. initViewData sets up the list, its divider and its adapter,
 * then registers for events. The sticky class event stores the class and starts loadClassmates. A
 * reply with request code 0 is parsed and replaces the adapter's rows. Tapping a row opens
 * MyClassmateDetailActivity with that classmate passed as the "bean" extra.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.UrlUtil;
import com.callerix.cloudclassroom.bean.JsonClassBean;
import com.callerix.cloudclassroom.bean.JsonClassmateBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.ActivityStarter;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

//我的同学
public class MyClassmateActivity extends BaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private BaseQuickAdapter<JsonClassmateBean.Data, BaseViewHolder> adapter;

    private JsonClassBean.DataBean classBean;

    /**
     * Used as the request code for the classmate request, and onResult matches replies against it.
     */
    final int defaultMode = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initViewData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Draws a split line above every row except the first, so the list has no line above its
        // top row.
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                Y_DividerBuilder builder = new Y_DividerBuilder();
                if (position > 0)
                    builder.setTopSideLine(true, MyApplication.loadColor(R.color.color_split), 1f, 10f, 0f);

                return builder.create();
            }
        });
        // Starts with no data; convert fills one row from one classmate.
        adapter = new BaseQuickAdapter<JsonClassmateBean.Data, BaseViewHolder>(R.layout.item_classmate, null) {
            @Override
            protected void convert(BaseViewHolder helper, JsonClassmateBean.Data item) {
                helper.setText(R.id.tv_name, item.user_name);
                // For department "Sales" and duty "Lead" this shows "Sales(Lead)".
                helper.setText(R.id.tv_group, item.department + "(" + item.duty + ")");
                ImageView imgIcon = helper.getView(R.id.iv_avatar);
                // The default avatar icon shows both while the image loads and when it fails, and
                // dontAnimate turns off the transition when the image arrives.
                Glide.with(imgIcon.getContext())
                        .load(UrlUtil.toAbsoluteUrl(item.avatar))
                        .placeholder(R.mipmap.icon_avatar)
                        .error(R.mipmap.icon_avatar)
                        .dontAnimate()
                        .into(imgIcon);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback's adapter parameter is untyped, so the typed adapter field is used
                // to get the item.
                JsonClassmateBean.Data item = MyClassmateActivity.this.adapter.getItem(position);
                ActivityStarter.ActivityStarterBuilder builder = BaseActivity.buildWithTitle(MyClassmateActivity.this, item.user_name);
                // MyClassmateDetailActivity reads this extra back with getSerializableExtra under
                // the same "bean" key.
                builder.getIntent().putExtra("bean", item);
                builder.start(MyClassmateDetailActivity.class);
            }
        });
        recyclerView.setAdapter(adapter);
        EventBusUtil.register(this);

    }

    void loadClassmates() {

        // The download target name includes the class id, so each class gets its own name.
        RequestParams params = ApiParams.applyDownloadTarget(ApiParams.userParams(), "classmate_" + classBean.id);
        params.setUri("https://www.classroom-host.example/tm/device/training_class!user.do");
        params.addParameter("class_id", classBean.id);

        NetworkRequest.getInstance().post(defaultMode, params, this);
    }

    @Subscribe(sticky = true)
    public void onEvsClassGo(JsonClassBean.DataBean dataBean) {
        // Unlike the arrangement screen, this accepts the event's bean without checking it.
        classBean = dataBean;
        loadClassmates();
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked() {
        finish();
    }


    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == defaultMode) {
            JsonClassmateBean bean = JsonUtil.getGson().fromJson(result.resultString, JsonClassmateBean.class);

            // Replaces the whole list with the users from the reply.
            adapter.setNewData(bean.users);
        }
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);

    }

}
