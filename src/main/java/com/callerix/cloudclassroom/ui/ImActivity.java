/*
 * Shows a class chat thread and sends new messages to it. A sticky event delivers the selected
 * class, which starts a background timer that polls the server every three seconds for messages
 * after the newest one shown. Replies are written to a local database first and then applied to
 * the list adapter. A successful send triggers an immediate poll. A loading flag makes a new poll
 * return early while an earlier one is still pending, and the adapter's first or last item
 * supplies the id boundary for each request.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.ImAdapter;
import com.callerix.cloudclassroom.bean.ImBean;
import com.callerix.cloudclassroom.bean.JsonClassBean;
import com.callerix.cloudclassroom.bean.JsonImBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

/**
 * 发送班级聊天消息的Activity
 */
public class ImActivity extends BaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.ed_content)
    EditText edContent;
    /**
     * Created on the first class event that carries a usable class, and cancelled in release.
     */
    Timer refreshTimer;
    /**
     * Distinct request codes let onResult and onError tell a poll reply from a send reply.
     */
    final int chatRequestCode = 256;
    final int sendRequestCode = 257;

    /**
     * Selectors for getBoundaryId: typeFirst picks the oldest shown message and typeLast the
     * newest.
     */
    final int typeFirst = 1;
    final int typeLast = 2;
    private JsonClassBean.DataBean currentClass;
    private ImAdapter imAdapter;

    @Override
    public void initViewData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        imAdapter = new ImAdapter(null);
        recyclerView.setAdapter(imAdapter);

        // Registering here lets the sticky subscription below receive a class event that was
        // posted before this screen opened.
        EventBusUtil.register(this);
    }


    /**
     * Runs on the timer's thread and always asks for messages after the newest one shown.
     */
    private TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            loadChat(typeLast);
        }
    };

    @Subscribe(sticky = true)
    public void onEvsClassGo(JsonClassBean.DataBean data) {
        // An event without a class name does not replace a class that is already held.
        if (data != null && !StringUtils.isAnyEmpty(data.name)) {
            currentClass = data;
        }
        // The null check on refreshTimer stops repeated events from scheduling a second poll. A
        // delay of 0 runs the first poll at once, and later polls follow every 3000 ms.
        if (currentClass != null && refreshTimer == null) {
            refreshTimer = new Timer(true);
            refreshTimer.schedule(pollTask, 0, 3 * 1000);
        }
    }

    @OnClick({R.id.rl_left, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_submit:
                // The text is captured before the field is cleared, so the request carries the
                // text as typed.
                sendMessage(edContent.getText().toString());
                edContent.setText("");
                break;
        }
    }

    void sendMessage(String content) {
        RequestParams requestParams = ApiParams.userParams();
        requestParams.setUri("https://www.academy.example/tm/device/chat!submit.do");
        requestParams.addParameter("relation_id", currentClass.id);
        // Sends the id of the newest shown message along with the text, or 0 when the list is
        // empty.
        requestParams.addParameter("id", getBoundaryId(typeLast));
        requestParams.addParameter("content", content);
        NetworkRequest.getInstance().post(sendRequestCode, requestParams, this);
    }

    /**
     * Synchronized with the loading flag, so timer ticks and send replies return early while a
     * poll is pending. The flag is cleared only when a poll reply or a poll error arrives.
     */
    synchronized void loadChat(int type) {
        if (loading) {
            return;
        }
        loading = true;
        RequestParams requestParams = ApiParams.userParams();
        requestParams.setUri("https://www.academy.example/tm/device/chat.do");
        requestParams.addParameter("relation_id", currentClass.id);
        requestParams.addParameter("id", getBoundaryId(type));
        requestParams.addParameter("count", "9999999");
        requestParams.addParameter("type", type);
        NetworkRequest.getInstance().post(chatRequestCode, requestParams, this);
    }

    /**
     * Returns the id of the newest item for typeLast, the oldest item for any other type, or 0 for
     * an empty list. For shown ids 10, 11 and 12 it returns 12 for typeLast and 10 for typeFirst.
     */
    int getBoundaryId(int type) {
        int imId = 0;
        ImBean bean = null;
        if (imAdapter.getItemCount() > 0) {
            if (type == typeLast) {
                bean = imAdapter.getItem(imAdapter.getItemCount() - 1);
            } else {
                bean = imAdapter.getItem(0);
            }
        }
        if (bean != null) {
            imId = bean.id;
        }
        return imId;
    }

    private boolean loading;

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == chatRequestCode) {
            // New messages are saved and deleted ones removed in the database before the adapter
            // is touched, so a full reload reflects both changes.
            JsonImBean data = JsonUtil.getGson().fromJson(result.resultString, JsonImBean.class);
            if (data.chat != null) {
                DbManager.getInstance().saveImMessages(data.chat);
            }
            if (data.delete_chat != null) {
                DbManager.getInstance().deleteImMessages(data.delete_chat);
            }
            // A full reload from the database happens on the first fill or when any message was
            // deleted, because deletions cannot be applied by appending. Otherwise only the new
            // batch is appended. In both cases the list scrolls to its last item.
            if (imAdapter.getItemCount() == 0 || (data.delete_chat != null && !data.delete_chat.isEmpty())) {
                imAdapter.setNewData(DbManager.getInstance().findAllImMessages());
                recyclerView.scrollToPosition(imAdapter.getItemCount() - 1);
            } else {
                if (data.chat != null && data.chat.size() > 0) {  //增量加载
                    imAdapter.addData(data.chat);
                    recyclerView.scrollToPosition(imAdapter.getItemCount() - 1);
                }
            }
            Logger.logError(recyclerView.getVerticalScrollbarPosition());
            // Cleared here so the next timer tick can poll again.
            loading = false;
        } else if (result.requestCode == sendRequestCode) {
            // A successful send polls at once instead of waiting for the next tick, so the sent
            // message appears sooner.
            loadChat(typeLast);
        }
    }

    @Override
    public void onError(NetResultBean.ResultError resultError) {
        super.onError(resultError);
        if (resultError.requestCode == chatRequestCode) {
            // Only a failed poll clears the flag; a failed send leaves the polling state
            // unchanged.
            loading = false;
        }
    }

    @Override
    public void release() {
        // The task and the timer are both cancelled before the base release, so no further polls
        // are scheduled.
        if (pollTask != null) {
            pollTask.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_im;
    }
}
