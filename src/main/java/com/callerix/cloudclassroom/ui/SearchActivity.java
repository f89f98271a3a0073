/*
 * Searches courses by keyword. Submitting a non-empty query posts the search with request code 0,
 * and every submit also hides the soft keyboard and empties the box. onResult parses the reply
 * and, when its status is 1, replaces the list with the returned courses; tapping a row opens
 * CourseDetailActivity with that course under the key course.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.CourseAdapter;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonCourseBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

public class SearchActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.search)
    SearchView searchView;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    private CourseAdapter adapter;
    private RequestParams request;
    private JsonCourseBean courseData;

    @Override
    public void initViewData() {
        // Shows the text field expanded instead of a search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!TextUtils.isEmpty(query)) {
                    search(query);
                }
                // These run for empty submits too, so the box is always cleared; passing false to
                // setQuery avoids submitting again.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                searchView.setQuery("", false);
                // Returning true marks the submit as handled, so SearchView skips its default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves typing to SearchView; no search runs until submit.
                return false;
            }
        });

        initRecyclerView();

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.tv_course_search);
    }

    void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(this, R.color.gray), getResources().getDimensionPixelSize(R.dimen.dimen_line_s), -1));
        // Starts empty; rows come only from setNewData in onResult.
        adapter = new CourseAdapter(new ArrayList<>(), 0);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchActivity.this, CourseDetailActivity.class);
                // Hands the tapped course to the detail screen under the key course.
                intent.putExtra("course", SearchActivity.this.adapter.getItem(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    void search(String key) {
        request = ApiParams.searchParams(key);
        // Request code 0 is the only code onResult acts on.
        NetworkRequest.getInstance().post(0, request, this);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        int type = result.requestCode;
        String resultString = result.resultString;
        // A fresh Gson is built for each reply.
        Gson gson = new Gson();
        if (type == 0) {
            courseData = gson.fromJson(resultString, JsonCourseBean.class);
            // Any other status leaves the list from the previous search in place.
            if (courseData.getStatus() == 1) adapter.setNewData(courseData.getCourseArr());
        }
    }

    @Override
    public void onError(NetResultBean.ResultError result) {
        super.onError(result);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @OnClick(value = R.id.rl_left)
    public void onClick(View view) {
        // The binder wires only rl_left to this method, so the one case covers every click it
        // gets.
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

}
