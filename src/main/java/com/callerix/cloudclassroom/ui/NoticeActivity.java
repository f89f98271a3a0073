/*
 * Shows the user's notices. initViewData sets up the list and its adapter, then posts the notice
 * request with request code 0. onResult writes every notice in the reply into the local database
 * through DbManager.update, then shows the list that DbManager.findAllNotices returns. Tapping a
 * row marks an unread notice read, saves it and redraws that row before opening
 * NoticeDetailActivity with the notice's title and HTML content.
 */
package com.callerix.cloudclassroom.ui;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonNoticeBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.view.DividerDecoration;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 通知列表
 */
public class NoticeActivity extends BaseActivity {
    /**
     * Request code for the notice call; onResult ignores replies carrying any other code.
     */
    final int type = 0;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private BaseQuickAdapter<JsonNoticeBean.Data, BaseViewHolder> adapter;

    @Override
    public void initViewData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        recyclerView.setPadding((int) MyApplication.loadDimension(R.dimen.dp_15), 0, 0, 0);

        // Starts with a null list; rows arrive only through setNewData in onResult.
        adapter = new BaseQuickAdapter<JsonNoticeBean.Data, BaseViewHolder>(R.layout.item_notice, null) {
            @Override
            protected void convert(BaseViewHolder helper, JsonNoticeBean.Data item) {
                fillNotice(helper, item);
            }

            /**
             * 填充通知数据
             */
            protected void fillNotice(BaseViewHolder helper, JsonNoticeBean.Data item) {
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_time, item.create_time);
                // is_read 0 marks an unread notice, drawn in black; any other value uses the
                // default text colour.
                if (item.is_read == 0) {
                    helper.setTextColor(R.id.tv_title, Color.BLACK);
                } else {
                    helper.setTextColor(R.id.tv_title, MyApplication.loadColor(R.color.color_text_default));
                }
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JsonNoticeBean.Data item = NoticeActivity.this.adapter.getItem(position);
                // Only an unread notice is changed: it is set to 1, saved through DbManager and
                // its row redrawn so the title turns to the default colour, while a read notice
                // opens with no database write.
                if (item.is_read == 0) {
                    item.is_read = 1;
                    DbManager.getInstance().save(item);
                    adapter.notifyItemChanged(position);
                }
                // buildWithTitle makes the starter and withContent adds the HTML under the key the
                // detail screen reads, so the content must be attached before start.
                NoticeDetailActivity.withContent(NoticeDetailActivity.buildWithTitle(NoticeActivity.this, item.title), item.content).start(NoticeDetailActivity.class);
            }
        });
        recyclerView.setAdapter(adapter);

        loadNotices();
    }

    /**
     * 请求通知列表
     */
    void loadNotices() {
        RequestParams request = ApiParams.applyDownloadTarget(ApiParams.userParams(), "notice");
        request.setUri("https://www.training-portal.example/tm/device/notice.do");
        NetworkRequest.getInstance().post(type, request, this);
    }

    @OnClick(value = R.id.rl_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == type) {
            JsonNoticeBean jsonNoticeBean = JsonUtil.getGson().fromJson(result.resultString, JsonNoticeBean.class);
            // When info is null nothing is written, and the list still shows whatever the database
            // already holds.
            if (jsonNoticeBean.info != null) for (JsonNoticeBean.Data data : jsonNoticeBean.info) {
                DbManager.getInstance().update(data);
            }
            List<JsonNoticeBean.Data> data = DbManager.getInstance().findAllNotices();
            adapter.setNewData(data);
        }
    }

    @Override
    public void onError(NetResultBean.ResultError result) {
        super.onError(result);
    }
}
