/*
 * Home tab showing a recommendation banner, an optional promoted image, a list of small
 * recommendations and the user's avatar. initViewData builds the header widgets, pull-to-refresh
 * and the list adapter with a header and a footer, then calls loadRecommend, which posts the
 * recommendation request and then the avatar request. onResult handles each reply by its request
 * code: it fills the banner and list, loads the avatar, or rebroadcasts a course list on the event
 * bus. An EmptyEvent on the bus triggers that course request.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.UrlUtil;
import com.callerix.cloudclassroom.adapter.FragmentOneAdapter;
import com.callerix.cloudclassroom.bean.JsonCourseBean;
import com.callerix.cloudclassroom.bean.JsonRecommend;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.ui.BaseActivity;
import com.callerix.cloudclassroom.ui.BaseWebActivity;
import com.callerix.cloudclassroom.ui.CourseDetailActivity;
import com.callerix.cloudclassroom.ui.CourseListActivity;
import com.callerix.cloudclassroom.ui.ScannerActivity;
import com.callerix.cloudclassroom.ui.UserInfoActivity;
import com.callerix.cloudclassroom.util.BannerImageLoader;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

public class HomeOneFragment extends BaseFragment {
    /**
     * Created with no data in initViews; it is only attached to recyclerView when the first
     * recommendation reply arrives, so the list stays empty until then.
     */
    private FragmentOneAdapter adapter;
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.img_round_right)
    RoundedImageView imgRoundRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.eas_refresh)
    SmartRefreshLayout easRefresh;

    /**
     * Both views live inside the header built by createHeadView rather than the fragment layout,
     * so they are not bound and stay null until initViews has run.
     */
    private Banner banner;
    private ImageView pulpitImage;
    /**
     * Each post is tagged with one of these codes and onResult branches on it, so the three values
     * must stay distinct.
     */
    private final int recommendCode = 0;
    private final int courseCode = 1;
    private final int avatarCode = 2;

    @Override
    public void initViewData() {
        initViews();
    }

    void initViews() {
        rlRight.setVisibility(View.VISIBLE);
        rlLeft.setVisibility(View.VISIBLE);
        imgRight.setVisibility(View.GONE);
        imgRoundRight.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(R.mipmap.register_for_cleaning);
        // Only pull-down refresh is enabled; the spinner is closed after a fixed 500 ms delay
        // whether or not the reloaded data has arrived yet.
        easRefresh.setEnableLoadmore(false);
        easRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(500);
                loadRecommend();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing null starts the adapter with no items; rows come later through setNewData.
        adapter = new FragmentOneAdapter(null);
        // The root is passed only for layout parameters with attachToRoot false, because the
        // adapter, not the fragment view, places the footer and header.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.layout_one_footer, (ViewGroup)getRootView(), false);
        adapter.addFooterView(footer);
        View header = createHeadView();
        adapter.addHeaderView(header);

        loadRecommend();
        // Registers for onEvsRefresh only after the first load has been posted.
        EventBusUtil.register(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.app_name);
    }

    /**
     * Inflates the list header, keeps references to its banner and image for showRecommend, and
     * returns the root view for addHeaderView.
     */
    View createHeadView() {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.layout_one_head, (ViewGroup)getRootView(), false));
        banner = holder.getView(R.id.banner);
        banner.setImageLoader(new BannerImageLoader())
                .setBannerStyle(1);
        pulpitImage = holder.getView(R.id.iv);
        return holder.itemView;
    }

    /**
     * Left area opens the scanner for a result with request code 3001; right area opens the user
     * profile titled with the logged-in user's real name, which dereferences the login bean and so
     * expects it to be set.
     */
    @OnClick({R.id.rl_left, R.id.rl_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                BaseActivity.buildWithTitle(getActivity(), "扫描二维码").startForResult(ScannerActivity.class, 3001);
                break;
            case R.id.rl_right:
                BaseActivity.buildWithTitle(getContext(), MyApplication.getLoginBean().user.realname).start(UserInfoActivity.class);
                break;
        }
    }

    /**
     * Sends the device span count with the request; chaining loadAvatar here means both the first
     * load and every pull-to-refresh also refresh the avatar.
     */
    void loadRecommend() {
        RequestParams params = ApiParams.userParams();
        params.setUri("https://www.learning-portal.example/tm/device/recommend.do");
        params.addParameter("device", MyApplication.getSpanCount());
        ApiParams.applyDownloadTarget(params, "recommend");
        NetworkRequest.getInstance().post(recommendCode, params, this);
        loadAvatar();
    }

    void loadAvatar() {
        RequestParams params = ApiParams.avatarParams();
        NetworkRequest.getInstance().post(avatarCode, params, this);
    }

    @Subscribe
    public void onEvsRefresh(Payload.EmptyEvent event) {
        NetworkRequest.getInstance().post(courseCode, ApiParams.guessLikeParams(), this);
    }

    /**
     * Dispatches on the request code; a code matching none of the three branches is ignored.
     */
    @Override
    public void onResult(NetResultBean.Result result) {
        if (result.requestCode == recommendCode) {
            final JsonRecommend recommend = JsonUtil.getGson().fromJson(result.resultString, JsonRecommend.class);
            // The banner is filled before the list, and the adapter is set again on each
            // recommendation reply, so a refresh both swaps the data and reattaches the adapter.
            showRecommend(recommend);

            adapter.setNewData(recommend.recommend_small);
            recyclerView.setAdapter(adapter);
        } else if (result.requestCode == courseCode) {
            JsonCourseBean courseBean = JsonUtil.getGson().fromJson(result.resultString, JsonCourseBean.class);
            // The course reply is not shown here; it is rebroadcast as a CourseListBox for
            // whichever subscribers handle it.
            EventBusUtil.bus.post(new Payload.CourseListBox(courseBean.getCourseArr()));
        } else if (result.requestCode == avatarCode) {
            // Any failure reading the avatar field is only logged, leaving the current image as it
            // was; the relative URL is made absolute before loading.
            try {
                String avatarUrl = JsonUtil.parse(result.resultString).getField("avatar").asString();
                Glide.with(this).load(UrlUtil.toAbsoluteUrl(avatarUrl)).placeholder(R.mipmap.icon_avatar).dontAnimate().into(imgRoundRight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logos are added in the same order as recommend_big, so a banner position maps directly back
     * to its item in the click listener. Type 1 opens a course detail with param parsed as an
     * integer course id, type 2 opens a course list filtered by param and titled with the category
     * name, and any other type does nothing on tap.
     */
    void showRecommend(final JsonRecommend recommend) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < recommend.recommend_big.size(); i++) {
            list.add(recommend.recommend_big.get(i).getLogo2());
        }
        // The listener is replaced on every reply so taps always refer to the latest
        // recommendation data.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                JsonRecommend.RecommendBig ad = recommend.recommend_big.get(position);
                if (ad.type == 1) {
                    CourseDetailActivity.putCourseIds(BaseActivity.buildIntent(getContext()), Integer.parseInt(ad.param), 0).start(CourseDetailActivity.class);
                } else if (ad.type == 2) {
                    CourseListActivity.ListParams params = new CourseListActivity.ListParams(ApiParams.courseListParams(ad.param, "", ""));
                    CourseListActivity.attachParams(BaseActivity.buildWithTitle(getContext(), ad.category_name), params).start(CourseListActivity.class);
                }
            }
        });

        banner.setImages(list).start();
        // The promoted image is hidden when the block or its image URL is missing; otherwise it is
        // shown with a placeholder and a tap opens its URL in a web page titled with its title.
        if (recommend.recommend_pulpit == null || recommend.recommend_pulpit.img == null) {
            pulpitImage.setVisibility(View.GONE);
        } else {
            pulpitImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(recommend.recommend_pulpit.img).placeholder(R.mipmap.news_list_null).into(pulpitImage);
            pulpitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseWebActivity.withUrl(BaseWebActivity.buildWithTitle(pulpitImage.getContext(), recommend.recommend_pulpit.title), recommend.recommend_pulpit.url)
                            .start(BaseWebActivity.class);
                }
            });
        }
    }

    @Override
    public void release() {
        // Calls EventBusUtil.unregisterClasses with the adapter base class before the base class
        // releases its own resources.
        EventBusUtil.unregisterClasses(BaseQuickAdapter.class);
        super.release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_one;
    }

}
