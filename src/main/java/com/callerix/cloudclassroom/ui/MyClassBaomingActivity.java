/*
 * Lists the classes the user has registered for and opens a detail screen for some of them. The
 * list is requested again each time the screen starts, and each reply replaces the adapter's data.
 * An item click turns the class status into the detail screen's own status value before launching
 * it.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.ClassAdapter;
import com.callerix.cloudclassroom.bean.JsonClassBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.view.DividerDecoration;

import org.xutils.http.RequestParams;

/**
 * 报名状态的班级展示界面
 *
 */

public class MyClassBaomingActivity extends BaseActivity {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private ClassAdapter classAdapter;
    /**
     * This screen makes only one kind of request, so a single code identifies its reply.
     */
    final int listRequestCode = 0;


    @Override
    public void initViewData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecoration(this, DividerDecoration.defaultColor(), 5.0F));
        classAdapter = new ClassAdapter(null, 1);
        classAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JsonClassBean.DataBean data = classAdapter.getItem(position);
                // 只有班级状态为4或5时才进入详情
                int status = 1;
                if (data.status == 4) {
                    status = 3;
                } else if (data.status == 5) {
                    status = 4;
                }
                if (status == 4 || status == 3) {
                    // Launches with a title from a string resource, the mapped status and the
                    // clicked class.
                    MyClassDetailActivity.putClassExtras(BaseActivity.buildWithTitle(MyClassBaomingActivity.this,
                            getString(R.string.fragment_four)), status, data).start(MyClassDetailActivity.class);
                }
            }
        });
        recyclerView.setAdapter(classAdapter);
    }

    /**
     * Requesting in onStart rather than once during setup refreshes the list when the user returns
     * from the detail screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        requestRegisteredClasses();
    }


    @OnClick(R.id.rl_left)
    public void onViewClicked() {
        finish();
    }

    private void requestRegisteredClasses() {
        RequestParams requestParams = ApiParams.applyDownloadTarget(ApiParams.userParams(), "myclass_baoming_list");
        requestParams.setUri("https://www.academy.example/tm/device/training_class!registerClass.do");
        NetworkRequest.getInstance().post(listRequestCode, requestParams, this);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == listRequestCode) {
            JsonClassBean data = JsonUtil.getGson().fromJson(result.resultString, JsonClassBean.class);
            // setNewData replaces any earlier list, so repeated onStart requests do not pile up
            // duplicate rows.
            classAdapter.setNewData(data.clazz);
        }
    }

    @Override
    public void onError(NetResultBean.ResultError resultError) {
        // Errors get only the base handling, and the list keeps whatever it showed before.
        super.onError(resultError);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

}
