/*
 * Hosts the view built by MkCategoryHelper under a title bar with a search button. initViewData
 * adjusts the bar, adds the helper's view to flContent, hooks item clicks and starts loading.
 * Replies reaching onResult and onError are handed on to the helper. Tapping a usable item opens
 * CourseListActivity and posts the item as a sticky event, and release tears the helper down.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonSubject;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.ui.BaseActivity;
import com.callerix.cloudclassroom.ui.CourseListActivity;
import com.callerix.cloudclassroom.ui.SearchActivity;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.MkCategoryHelper;

public class HomeTwoFragment extends BaseFragment {
    @Bind(R.id.fl_content)
    FrameLayout flContent;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    /**
     * Created in initViewData and cleared in release; onResult and onError pass replies to it.
     */
    private MkCategoryHelper categoryHelper;

    @Override
    public void initViewData() {
        rlRight.setVisibility(View.VISIBLE);
        rlLeft.setVisibility(View.INVISIBLE);
        imgRight.setImageResource(R.mipmap.btn_search);
        categoryHelper = new MkCategoryHelper(getContext(), this);
        flContent.addView(categoryHelper.createView());
        categoryHelper.getContentAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JsonSubject.SubjectBean item = categoryHelper.getContentAdapter().getItem(position);
                // An item with a non-zero status is not opened; its message is shown instead. A
                // null item skips this check and still opens the list.
                if (item != null && item.status != 0) {
                    ToastUtils.show(item.message);
                    return;
                }
                // The list screen starts with type 7 and applyToCache set. The tapped item is not
                // put in the intent but posted as a sticky event, which stays available to
                // subscribers that register later.
                CourseListActivity.ListParams listParams = new CourseListActivity.ListParams(null);
                listParams.type = 7;
                listParams.applyToCache = true;
                CourseListActivity.attachParams(BaseActivity.buildIntent(getContext()), listParams).start(CourseListActivity.class);
                EventBusUtil.bus.postSticky(item);
            }
        });
        categoryHelper.load();
    }

    @Override
    public String getTitle() {
        return getString(R.string.fragment_two);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_two;
    }

    @Override
    public void release() {
        super.release();
        // The null check lets release run before initViewData has created the helper. Clearing the
        // field makes a second release do nothing.
        if (categoryHelper != null) {
            categoryHelper.destroy();
            categoryHelper = null;
        }
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        // Each reply reaches the helper only after the base class has handled it.
        categoryHelper.onResult(result);
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
        categoryHelper.onError(error);
    }


    /**
     * Opens the search screen; the binder calls this from the debounced listener on img_right.
     */
    @OnClick(R.id.img_right)
    public void onViewClicked() {
        BaseActivity.buildIntent(getContext()).start(SearchActivity.class);
    }
}
