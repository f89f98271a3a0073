/*
 * Shows a three-column grid of menu entries for one class, where each tap opens a detail, web,
 * schedule, upload, chat or resource screen for that class. initViewData only registers for
 * events. The grid is built by loadMenuItems once onEvsClassGo receives a class bean with a
 * non-empty name, so nothing is shown until such an event arrives. classBean, stored by the event
 * handler, feeds the item list choice and the ids and extras used by the click handler.
 */
package com.callerix.cloudclassroom.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.DataBean;
import com.callerix.cloudclassroom.bean.JsonClassBean;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.StringUtils;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MyClassMenuActivity extends BaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private JsonClassBean.DataBean classBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.class_myclass);
    }

    @Override
    public void initViewData() {
        // onEvsClassGo is a sticky subscriber, so a class bean posted as sticky before this screen
        // opened can still reach it after registration.
        EventBusUtil.register(this);
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked() {
        finish();
    }

    void loadMenuItems() {
        // Each entry stores an icon resource and a title string resource in valueA, read back by
        // the adapter as valueA[0] and valueA[1].
        DataBean builder = DataBean.build();
        List<DataBean.ItemBean> itemBeanList = builder.addItemBean(R.mipmap.class_details, R.string.class_menu_1)
                .addItemBean(R.mipmap.class_mates, R.string.class_menu_2)
                .addItemBean(R.mipmap.class_my_opinion, R.string.class_menu_3)
                .addItemBean(R.mipmap.class_assessment, R.string.class_menu_4)
                .addItemBean(R.mipmap.class_schedule, R.string.class_menu_5)
                .addItemBean(R.mipmap.class_leave, R.string.class_menu_6)
                .addItemBean(R.mipmap.class_communication, R.string.class_menu_7)
                .addItemBean(R.mipmap.class_resources, R.string.class_menu_8)
                .addItemBean(R.mipmap.class_attendance_record, R.string.class_menu_9)
                .create();
        // For training_method 2, the first list is emptied and rebuilt without the class_menu_2
        // (classmates) entry, giving eight entries instead of nine.
        if (classBean != null && classBean.training_method == 2) {
            itemBeanList.removeAll(itemBeanList);
            itemBeanList = builder.addItemBean(R.mipmap.class_details, R.string.class_menu_1)
                    .addItemBean(R.mipmap.class_my_opinion, R.string.class_menu_3)
                    .addItemBean(R.mipmap.class_assessment, R.string.class_menu_4)
                    .addItemBean(R.mipmap.class_schedule, R.string.class_menu_5)
                    .addItemBean(R.mipmap.class_leave, R.string.class_menu_6)
                    .addItemBean(R.mipmap.class_communication, R.string.class_menu_7)
                    .addItemBean(R.mipmap.class_resources, R.string.class_menu_8)
                    .addItemBean(R.mipmap.class_attendance_record, R.string.class_menu_9)
                    .create();
        }

        // A top side line with colour 0, which is fully transparent, and width 50 gives every cell
        // an invisible gap above it instead of a visible divider.
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                Y_DividerBuilder dividerBuilder = new Y_DividerBuilder();
                dividerBuilder.setTopSideLine(true, 0, 50.0F, 0.0F, 0.0F);
                return dividerBuilder.create();
            }
        });
        // Three columns: nine entries fill three full rows, and eight leave two in the last row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        final BaseQuickAdapter<DataBean.ItemBean, BaseViewHolder> menuAdapter = new BaseQuickAdapter<DataBean.ItemBean, BaseViewHolder>(R.layout.item_myclass, itemBeanList) {
            @Override
            protected void convert(BaseViewHolder helper, DataBean.ItemBean item) {
                bindMenuItem(helper, item);
            }

            private void bindMenuItem(BaseViewHolder holder, DataBean.ItemBean item) {
                // The stored ids are cast back to int before use as resource ids.
                holder.setImageResource(R.id.iv_logo, (int) item.valueA[0]);
                holder.setText(R.id.tv_title, (int) item.valueA[1]);
            }
        };
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing goes by the title's string resource id, not by position. With the
                // eight-entry list, position 1 is class_menu_3, and it still opens the evaluation
                // research page.
                int key = (int) menuAdapter.getItem(position).valueA[1];
                String title = getString(key);
                switch (key) {
                    case R.string.class_menu_1:
                        // Type 2 makes the detail screen keep its row logos and image and hide the
                        // register button.
                        MyClassDetailActivity.putClassExtras(buildWithTitle(
                                MyClassMenuActivity.this, title), 2, classBean)
                                .start(MyClassDetailActivity.class);
                        break;
                    case R.string.class_menu_2:
                        buildWithTitle(MyClassMenuActivity.this, title)
                                .start(MyClassmateActivity.class);
                        break;
                    case R.string.class_menu_3:
                        // The page URL carries the current user id and this class's id as query
                        // parameters.
                        BaseWebActivity.withUrl(buildWithTitle(MyClassMenuActivity.this, title),
                                "https://classroom.example/tm/device/training_evaluate!research.do"
                                + "?user_id=" + MyApplication.getCurrentUserId()
                                + "&class_id=" + classBean.id)
                                .start(BaseWebActivity.class);
                        break;
                    case R.string.class_menu_4:
                        BaseWebActivity.withUrl(buildWithTitle(MyClassMenuActivity.this, title),
                                "https://classroom.example/tm/device/training_evaluate.do"
                                + "?user_id=" + MyApplication.getCurrentUserId()
                                + "&class_id=" + classBean.id)
                                .start(BaseWebActivity.class);
                        break;
                    case R.string.class_menu_5:
                        // The same screen serves both the schedule (type 0) and attendance records
                        // (type 1, see class_menu_9).
                        MyClassStudyArrangementActivity.putTypeExtra(buildWithTitle(MyClassMenuActivity.this, title), 0)
                                .start(MyClassStudyArrangementActivity.class);
                        break;
                    case R.string.class_menu_6:
                        // The leave entry opens the upload screen with a fixed drawable,
                        // R.mipmap.bitmap.
                        UploadClassImageActivity.addImageToIntent(buildWithTitle(MyClassMenuActivity.this, title), R.mipmap.bitmap)
                                .start(UploadClassImageActivity.class);
                        break;
                    case R.string.class_menu_7:
                        buildWithTitle(MyClassMenuActivity.this, title)
                                .start(ImActivity.class);
                        break;
                    case R.string.class_menu_8:
                        buildWithTitle(MyClassMenuActivity.this, title)
                                .start(ResourceActivity.class);
                        break;
                    case R.string.class_menu_9:
                        MyClassStudyArrangementActivity.putTypeExtra(buildWithTitle(MyClassMenuActivity.this, title), 1)
                                .start(MyClassStudyArrangementActivity.class);
                        break;
                }
            }
        });
        recyclerView.setAdapter(menuAdapter);
    }

    @Subscribe(sticky = true)
    public void onEvsClassGo(JsonClassBean.DataBean dataBean) {
        // Events with a null bean or an empty name are ignored, leaving any current menu as it is.
        if (dataBean == null || StringUtils.isAnyEmpty(dataBean.name)) {
            return;
        }
        // classBean is set before loadMenuItems, because the item list choice and the click
        // handlers read it.
        classBean = dataBean;
        loadMenuItems();
    }
}
