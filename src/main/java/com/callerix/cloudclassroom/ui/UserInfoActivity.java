/*
 * Shows the signed-in user's profile page. initViewData sizes the header, builds a fixed six-entry
 * menu and routes taps by each entry's title string id, while every onStart reloads the avatar.
 * Two network calls use this activity as their callback and are told apart by request code: 0
 * fetches the avatar and loads it into ivAvatar with Glide, and 1 fetches a login address and
 * either opens it in BaseWebActivity or shows the server's message. Taps on the avatar and the
 * left header area reach onViewClicked through the ButterKnife binder.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.UrlUtil;
import com.callerix.cloudclassroom.bean.DataBean;
import com.callerix.cloudclassroom.bean.JZwyUrlBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.List;

import org.xutils.http.RequestParams;

public class UserInfoActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @Bind(R.id.rl_head)
    RelativeLayout rlHead;
    // 请求码：0 为用户信息，1 为网院地址
    final int userInfoRequestCode = 0;
    final int webUrlRequestCode = 1;

    @Override
    public void initViewData() {
        // The header height is half the screen width, so a 1080 px wide screen gives a 540 px
        // header, a 2:1 box.
        ViewGroup.LayoutParams layoutParams = rlHead.getLayoutParams();
        layoutParams.height = DisplayUtil.getScreenWidth() / 2;
        rlHead.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                Y_Divider build = new Y_DividerBuilder().create();
                // 第一项之后的每一项加分隔线
                if (position > 0) {
                    // The line goes on the row's top edge, so it sits between a row and the one
                    // above it and the last row gets no trailing line.
                    build.setTopSideLine(new com.yanyusong.y_divideritemdecoration.Y_SideLine(true, 0, 5.0F, 0.0F, 0.0F));
                }
                return build;
            }
        });
        // bindItem and the click handler read valueA[0] as the icon resource and valueA[1] as the
        // title string id, so each entry must keep that order.
        List<DataBean.ItemBean> dataList = DataBean.build()
                .addItemBean(R.mipmap.icon_set_0, R.string.setting_0)
                .addItemBean(R.mipmap.icon_set_1, R.string.setting_1)
                .addItemBean(R.mipmap.icon_set_2, R.string.setting_2)
                .addItemBean(R.mipmap.icon_set_3, R.string.setting_3)
                .addItemBean(R.mipmap.icon_set_4, R.string.setting_4)
                .addItemBean(R.mipmap.icon_set_5, R.string.setting_5)
                .create();
        // The adapter is raw, so convert receives an Object and casts it to ItemBean before
        // binding.
        BaseQuickAdapter adapter = new BaseQuickAdapter(R.layout.item_info, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                bindItem(helper, (DataBean.ItemBean) item);
            }

            protected void bindItem(BaseViewHolder helper, DataBean.ItemBean item) {
                helper.setImageResource(R.id.iv_logo, (int) item.valueA[0]);
                helper.setText(R.id.tv_title, (int) item.valueA[1]);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Dispatch goes by title string id rather than by position, so reordering the list
                // keeps each entry's action; an id with no case does nothing.
                DataBean.ItemBean itemBean = (DataBean.ItemBean) adapter.getItem(position);
                int titleId = (int) itemBean.valueA[1];
                switch (titleId) {
                    // This only sends the request; the page opens later, when the reply arrives in
                    // onResult with request code 1.
                    case R.string.setting_0:
//                        zwy
                        requestWebUrl();
                        break;
                    case R.string.setting_1:
//                        课程分类
                        BaseActivity.buildWithTitle(UserInfoActivity.this, getString(titleId))
                                .start(StudyTypeActivity.class);
                        break;
                    case R.string.setting_2:
                        // Opens an in-app web page for the current user, with the user id appended
                        // as the user_id query parameter.
                        BaseWebActivity.withUrl(BaseWebActivity.buildWithTitle(UserInfoActivity.this, getString(titleId))
                                , "https://www.cadre-portal.example/tm/device/user.do?user_id=" + MyApplication.getCurrentUserId())
                                .start(BaseWebActivity.class);
                        break;
                    case R.string.setting_3:
//                        下载管理
                        BaseActivity.buildWithTitle(UserInfoActivity.this, getString(titleId))
                                .start(DownloadMngActivity.class);
                        break;
                    case R.string.setting_4:
                        BaseActivity.buildWithTitle(UserInfoActivity.this, getString(titleId))
                                .start(NoticeActivity.class);
//                        通知公告
                        break;
                    case R.string.setting_5:
//                        设置
                        BaseActivity.buildWithTitle(UserInfoActivity.this, getString(titleId))
                                .start(SetActivity.class);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting in onStart rather than in initViewData refreshes the avatar each time the
        // page comes back to the front, for example after ChangeUserInfoActivity.
        requestUserInfo();
    }

    void requestWebUrl() {
        RequestParams requestParams = ApiParams.zwyLoginParams();
        // Request code 1, the same value as webUrlRequestCode, routes the reply to the web-address
        // branch of onResult and onError.
        NetworkRequest.getInstance().post(1, requestParams, this);
    }

    void requestUserInfo() {
        RequestParams requestParams = ApiParams.avatarParams();
        // 0 matches userInfoRequestCode, so the reply lands in the avatar branch of onResult, and
        // onError shows no toast for it.
        NetworkRequest.getInstance().post(0, requestParams, this);
    }

    @OnClick({R.id.iv_avatar, R.id.rl_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                // The login bean's realname becomes the next page's title, so getLoginBean().user
                // must be set when the avatar is tapped.
                BaseActivity.buildWithTitle(this, MyApplication.getLoginBean().user.realname)
                        .start(ChangeUserInfoActivity.class);
//                更换头像   修改用户信息
                break;
            case R.id.rl_left:
                finish();
                break;
        }
    }


    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        if (result.requestCode == 0) {
            // A parse failure or a missing avatar field is caught and printed before Glide is
            // called, so the current image stays in place.
            String avatar = "";
            try {
                avatar = JsonUtil.parse(result.resultString).getField("avatar").asString();
                // toAbsoluteUrl turns the server's avatar path into a full URL; the placeholder
                // shows until the image loads, and dontAnimate turns off Glide's load animation.
                Glide.with(this)
                        .load(UrlUtil.toAbsoluteUrl(avatar))
                        .placeholder(R.mipmap.icon_avatar)
                        .dontAnimate()
                        .into(ivAvatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result.requestCode == 1) {
            JZwyUrlBean jZwyUrlBean = new Gson().fromJson(result.resultString, JZwyUrlBean.class);
            // The page opens only when status is 1 and url is non-empty; otherwise the server's
            // message is shown as a toast.
            if (jZwyUrlBean.status == 1 && jZwyUrlBean.url != null && !jZwyUrlBean.url.isEmpty()) {
                BaseWebActivity.withUrl(BaseWebActivity.buildWithTitle(this, "中国干部网络学院"), jZwyUrlBean.url)
                        .start(BaseWebActivity.class);
            } else {
                ToastUtils.show(jZwyUrlBean.message);
            }
        }
    }

    @Override
    public void onError(NetResultBean.ResultError mError) {
        super.onError(mError);
        // Only the web-address request reports failures to the user; a failed avatar request adds
        // nothing here beyond what super.onError does.
        if (mError.requestCode == 1) {
            ToastUtils.show(mError.resultMessage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info;
    }
}
