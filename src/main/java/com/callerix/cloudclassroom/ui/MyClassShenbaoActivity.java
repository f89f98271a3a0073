/*
 * Lists classes returned by the training_other request in a ClassAdapter, fetching the list again
 * every time the screen starts. Tapping an item whose status is 2 opens MyClassShenbaoEditActivity
 * with that item's id; other items ignore taps. The submit text would open the same editor with an
 * empty id, but initViewData hides it. Replies are matched by requestCode 0 before the list is
 * replaced.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import org.xutils.http.RequestParams;

public class MyClassShenbaoActivity extends BaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    private ClassAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview_bottom;
    }

    /**
     * Tags the list request so onResult only parses replies to it.
     */
    final int requestCode = 0;

    @Override
    public void initViewData() {
        tvSubmit.setText("申报");
        // The "申报" submit text starts hidden.
        tvSubmit.setVisibility(View.GONE);

        //间隔线
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                Y_DividerBuilder h = new Y_DividerBuilder();
                // Position 0 gets no divider; every later item gets a colour_split line of width 5
                // on its top side, so lines appear only between items.
                if (position > 0) {
                    h.setTopSideLine(true, getResources().getColor(R.color.color_split), 5, 0, 0);
                }
                return h.create();
            }
        });

        // The adapter starts with no data; the list fills only when the reply from
        // requestShenbaoList arrives.
        adapter = new ClassAdapter(null, 2);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Uses the adapter field, which is the same adapter passed in as adapter1.
                JsonClassBean.DataBean item = adapter.getItem(position);
                // Only items with status 2 open the editor. The numeric id is turned into a string
                // with + "", so id 7 becomes "7".
                if (item.status == 2) {
                    MyClassShenbaoEditActivity
                            .withId(buildIntent(MyClassShenbaoActivity.this), item.id + "")
                            .start(MyClassShenbaoEditActivity.class);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The list is requested in onStart, not initViewData, so it reloads every time the screen comes
     * back, for example after returning from the edit screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        requestShenbaoList();
    }

    @OnClick({R.id.rl_left, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_submit:
                // Opens the editor with an empty id, unlike an item tap, which passes the item's
                // id.
                MyClassShenbaoEditActivity.withId(buildIntent(MyClassShenbaoActivity.this), "")
                        .start(MyClassShenbaoEditActivity.class);
                break;
        }
    }

    private void requestShenbaoList() {
        // The download target name is fixed, so every load of this list uses the same name.
        RequestParams params = ApiParams.applyDownloadTarget(ApiParams.userParams(), "myclass_shenbao_list");
        params.setUri("https://classroom.example/tm/device/training_other.do");
        NetworkRequest.getInstance().post(requestCode, params, this);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == requestCode) {
            JsonClassBean json = JsonUtil.getGson().fromJson(result.resultString, JsonClassBean.class);
            // Each reply replaces the whole list, so reloads in onStart do not add duplicate rows.
            adapter.setNewData(json.clazz);
        }
    }

    @Override
    public void onError(NetResultBean.ResultError errorBean) {
        // Errors get only the base class handling; the list keeps whatever data it last showed.
        super.onError(errorBean);
    }

}
