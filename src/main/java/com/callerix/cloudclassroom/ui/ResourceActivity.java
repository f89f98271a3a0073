/*
 * Lists a class's course resources. initViewData sets up the list and registers with EventBus; the
 * sticky class event then arrives in onEvsClassGo, which keeps the class and calls loadResources.
 * That method first shows resources already recorded as downloads for the class, parsed from their
 * stored JSON, then posts the server request. onResult merges the reply into the shown list,
 * keeping local items first and dropping repeats.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.ResourceAdapter;
import com.callerix.cloudclassroom.bean.JsonClassBean;
import com.callerix.cloudclassroom.bean.JsonResourceBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.download.DownloadPresenter;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

/**
 * 班级课程资源页
 */
public class ResourceActivity extends BaseActivity {
    private final int type = 0;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private ResourceAdapter adapter;
    private JsonClassBean.DataBean classData;

    @Override
    public void initViewData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new ResourceAdapter(null);
        recyclerView.setAdapter(adapter);
        // Registration comes after the adapter is set, since a pending sticky event is delivered
        // on register and leads straight to loadResources, which uses the adapter.
        EventBusUtil.register(this);
    }

    @OnClick(value = R.id.rl_left)
    public void onViewClicked() {
        finish();
    }

    void loadResources(int classId) {
        adapter.setNewData(getLocalResources());
        // 班级ID
        RequestParams params = ApiParams.applyDownloadTarget(ApiParams.userParams(), "class_rescourse_" + classId);
        params.setUri("https://www.training-portal.example/tm/device/training_class!resourceList.do");
        params.addParameter("class_id", classId);
        NetworkRequest.getInstance().post(type, params, this);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == type) {
            JsonResourceBean resources = JsonUtil.getGson().fromJson(result.resultString, JsonResourceBean.class);
            List<JsonResourceBean.Data> all = adapter.getData();
            if (resources.resourcelist != null) {
                // Example: shown [A, B] and reply [B, C] give [A, B, C]; repeats are decided by
                // the item type's equals and hashCode, and insertion order keeps local items
                // first.
                LinkedHashSet<JsonResourceBean.Data> set = new LinkedHashSet<>();
                set.addAll(all);
                set.addAll(resources.resourcelist);
                all.clear();
                all.addAll(set);
            }
            // With a null resourcelist the current list is set again unchanged.
            adapter.setNewData(all);
        }
    }

    @Override
    public void onError(NetResultBean.ResultError result) {
        super.onError(result);
    }

    // 这里只需要资源的 JsonResourceBean.Data 描述即可
    List<JsonResourceBean.Data> getLocalResources() {
        // Reads download rows grouped by the class id as text; needs classData set, which the
        // caller chain through onEvsClassGo checks first.
        List<DownloadInfo> downloads = DbManager.getInstance().findDownloadsByGroup(classData.id + "", 1);
        List<JsonResourceBean.Data> list = new ArrayList<>();
        for (DownloadInfo info : downloads) {
            try {
                list.add(JsonUtil.getGson().fromJson(info.objectJson, JsonResourceBean.Data.class));
            } catch (RuntimeException e) {
                Logger.logError("解析该资源 Json 失败...");
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public void release() {
        super.release();
        EventBusUtil.unregisterClasses(DownloadPresenter.class, ResourceAdapter.ResouceViewHolder.class);
    }

    @Subscribe(sticky = true)
    public void onEvsClassGo(JsonClassBean.DataBean dataBean) {
        // An event with an empty name is ignored, yet a class kept from an earlier event is still
        // reloaded; with none kept nothing happens.
        if (dataBean != null && !StringUtils.isAnyEmpty(dataBean.name)) {
            classData = dataBean;
        }
        if (classData != null) loadResources(classData.id);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }
}
