/*
 * Shows a list of three settings rows, each with an icon and a title, in a RecyclerView. Tapping a
 * row opens another screen: one to upload an avatar, one to edit the password, or one to complete
 * the user's information. The fields marked @Bind are filled by the generated binder.
 * onViewClicked handles the avatar image and the back button. getLayoutId and initViewData are
 * BaseActivity overrides that supply the layout and set up the views and list.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.DataBean;
import com.callerix.cloudclassroom.util.AppConfig;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import com.yanyusong.y_divideritemdecoration.Y_SideLine;

import java.util.List;

public class ChangeUserInfoActivity extends BaseActivity {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @Bind(R.id.rl_head)
    RelativeLayout rlHead;


    @Override
    public int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    public void initViewData() {
        // The head row is hidden at setup, but its avatar click wiring is left in place.
        rlHead.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //线性
        Y_DividerItemDecoration decoration = new Y_DividerItemDecoration(this) {

            @Override
            public Y_Divider getDivider(int position) {
                // Row 0 returns the plain result of Y_DividerBuilder().create(); the extra Y_SideLine value is set only for
                // rows after the first.
                Y_Divider decorationRect = new Y_DividerBuilder()
                        .create();
                if (position > 0) {
                    decorationRect.setTopSideLine(new Y_SideLine(true, 0, 5f, 0f, 0f));
                }
                return decorationRect;
            }
        };
        recyclerView.addItemDecoration(decoration);

        // Each row stores the icon resource at valueA[0] and the title string id at valueA[1],
        // following the order of addItemBean's arguments. Both convert and the click handler
        // depend on that order. For example, the second row holds icon_info_2 and setting_info_2.
        List<DataBean.ItemBean> data = DataBean.build()
                .addItemBean(R.mipmap.icon_info_1, R.string.setting_info_1)
                .addItemBean(R.mipmap.icon_info_2, R.string.setting_info_2)
                .addItemBean(R.mipmap.icon_info_3, R.string.setting_info_3)
                .create();
        BaseQuickAdapter infoAdapter = new BaseQuickAdapter<DataBean.ItemBean, BaseViewHolder>(R.layout.item_info, data) {
            @Override
            protected void convert(BaseViewHolder helper, DataBean.ItemBean item) {
                // The stored values are Objects, so they are cast back to Integer resource ids
                // before being bound to the row's image and title views.
                helper.setImageResource(R.id.iv_logo, (Integer) item.valueA[0]);
                helper.setText(R.id.tv_title, (Integer) item.valueA[1]);
            }
        };
        infoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped row in infoAdapter itself rather than in the adapter
                // parameter.
                DataBean.ItemBean item = (DataBean.ItemBean) infoAdapter.getItem(position);
                int titleID = (Integer) item.valueA[1];
                // Routing is decided by the row's title id, not its position, so reordering the
                // rows keeps each one pointing to the same screen. An id outside these three cases
                // does nothing.
                switch (titleID) {
                    case R.string.setting_info_1:
                        // The avatar screen gets the row title and an empty string as its image
                        // argument.
                        UploadAvatarActivity.addImageToIntent(buildWithTitle(ChangeUserInfoActivity.this, getString(titleID)), "").start(UploadAvatarActivity.class);
                        break;
                    case R.string.setting_info_2:
                        buildWithTitle(ChangeUserInfoActivity.this, getString(titleID)).start(EditPasswordActivity.class);
                        break;
                    case R.string.setting_info_3:
                        // Reads the saved username from AppConfig, or an empty string if none is
                        // stored, and passes it on with the title.
                        String username = AppConfig.getInstance().getString("user_username", "");
                        InformPerfectActivity.putInformPerfectUrl(buildWithTitle(ChangeUserInfoActivity.this, getString(titleID)), username).start(InformPerfectActivity.class);
                        break;
                }
            }
        });

        recyclerView.setAdapter(infoAdapter);
    }

    @OnClick({R.id.iv_avatar, R.id.rl_left})
    public void onViewClicked(View view) {
        // Only the two ids listed in @OnClick reach this method, and each one has a case below.
        switch (view.getId()) {

            case R.id.iv_avatar:
                // Unlike the list row, no title is passed to the screen here.
                UploadAvatarActivity.addImageToIntent(buildIntent(this), "").start(UploadAvatarActivity.class);
                break;
            case R.id.rl_left:
                // The left header button closes this screen.
                finish();
                break;
        }
    }
}
