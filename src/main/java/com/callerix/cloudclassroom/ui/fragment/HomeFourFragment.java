/*
 * Class-management tab: lists training classes, reloading them from the server on every onStart,
 * and opens a class's menu screen or one of two other screens. A tapped class is passed on as a
 * sticky JsonClassBean.DataBean event, replacing any earlier one, before MyClassMenuActivity
 * starts, so that screen can pick it up. The list reply comes back through onResult under request
 * code 0.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.ClassAdapter;
import com.callerix.cloudclassroom.bean.JsonClassBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.ui.BaseActivity;
import com.callerix.cloudclassroom.ui.MyClassBaomingActivity;
import com.callerix.cloudclassroom.ui.MyClassMenuActivity;
import com.callerix.cloudclassroom.ui.MyClassShenbaoActivity;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import org.xutils.http.RequestParams;

/*班级管理*/
public class HomeFourFragment extends BaseFragment {
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;//默认隐藏
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private ClassAdapter adapter;
    final int mode;

    public HomeFourFragment() {
        this.mode = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_four;
    }

    @Override
    public void initViewData() {
        rlLeft.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(getContext()) {
            @Override
            public Y_Divider getDivider(int position) {
                Y_DividerBuilder udb = new Y_DividerBuilder();
                // Every row except the first gets a top line of width 5 in color_split, so lines
                // fall only between rows and never above the first.
                if (position > 0) {
                    udb.setTopSideLine(true, getResources().getColor(R.color.color_split), 5f, 0, 0);
                }
                return udb.create();
            }
        });
        // Starts with no data until the first reply reaches onResult.
        adapter = new ClassAdapter(null, 0);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                JsonClassBean.DataBean clazzBean = adapter.getItem(position);
                // The old sticky class is removed first so the menu screen sees only the class
                // just tapped.
                EventBusUtil.bus.removeStickyEvent(JsonClassBean.DataBean.class);
                EventBusUtil.bus.postSticky(clazzBean);
                BaseActivity.buildIntent(getContext()).start(MyClassMenuActivity.class);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getTitle() {
        return getString(R.string.fragment_four);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading here refreshes the list each time the fragment starts again, for example after
        // returning from one of the screens it opens.
        loadClassList();
    }

    @OnClick({R.id.tv_baoming, R.id.tv_shengbao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_baoming:
                BaseActivity.buildWithTitleRes(getContext(), R.string.class_woyaobaoming).start(MyClassBaomingActivity.class);
                break;
            case R.id.tv_shengbao:
                BaseActivity.buildWithTitleRes(getContext(), R.string.class_jiafenshenbao).start(MyClassShenbaoActivity.class);
                break;
        }
    }

    /*获取班级列表*/
    void loadClassList() {
        // Builds user parameters with the class_list target, then sets the request address
        // explicitly before posting under code 0.
        RequestParams params = ApiParams.applyDownloadTarget(ApiParams.userParams(), "class_list");
        String url = "https://www.training-portal.example/tm/device/training_class.do";
        params.setUri(url);
        NetworkRequest.getInstance().post(0, params, this);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        // Code 0 is the only request this fragment sends; the parsed clazz list replaces the
        // adapter's data.
        if (result.requestCode == 0) {//获取班级列表
            JsonClassBean classListBean = JsonUtil.getGson().fromJson(result.resultString, JsonClassBean.class);
            adapter.setNewData(classListBean.clazz);
        }
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
    }
}
