/*
 * Lists teachers in four categories behind four tabs, with a grid that shows the selected
 * category. onCreate wires the views, selects tab 1 and binds the adapter to abroad_list. It then
 * either downloads the teacher JSON into a per-user file or, when offline, reads the last saved
 * copy. getFileJson parses that file with Gson and sorts each teacher into one of the four lists
 * by comparing its type with string resources. onClick swaps the adapter between these lists while
 * setButtonStatus marks the matching tab, and tapping a teacher opens a course list for that
 * teacher.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.callerix.cloudclassroom.ui.CourseListActivity;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.RecommendTeacherAdapter;
import com.callerix.cloudclassroom_jilin.bean.Teacher;
import com.callerix.cloudclassroom_jilin.bean.TeacherMore;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部老师界面
 *
 */
public class TeacherMoreActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RelativeLayout layout01, layout02, layout03, layout04;
    private View line01, line02, line03, line04;
    private TextView tv_nosocomial, tv_lobby, tv_abroad, tv_gwms;
    private GridView gridView;
    private RecommendTeacherAdapter adapter;
    /**
     * Category lists filled by getFileJson; the adapter points at one of them at a time.
     */
    private List<Teacher> nosocomial_list;
    private List<Teacher> lobby_list;
    private List<Teacher> abroad_list;
    private List<Teacher> gwms_list;
    private String jsonPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_more);
        // The same file is written by download and read by getFileJson, so offline or after a
        // failed request the last saved list is shown.
        jsonPath = MyApplication.getUserJsonDir() + "/teacher_more.json";
        nosocomial_list = new ArrayList<>();
        lobby_list = new ArrayList<>();
        abroad_list = new ArrayList<>();
        gwms_list = new ArrayList<>();
        // initView must run first because setButtonStatus styles the views it finds.
        initView();
        setButtonStatus(1);
        // Created before any loading starts, since getFileJson calls adapter.setList.
        adapter = new RecommendTeacherAdapter(ctx, abroad_list, 2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter, so the position refers to whichever category list it
                // currently holds.
                Teacher teacher = (Teacher) adapter.getItem(position);
                Intent intent = new Intent(ctx, CourseListActivity.class);
                // Passes type 11 along with the teacher id and name for CourseListActivity to use.
                intent.putExtra("type", 11);
                intent.putExtra("teacher_id", teacher.getId());
                intent.putExtra("teacher_name", teacher.getTeacher_name());
                intent.putExtra("name", "课程列表");
                startActivity(intent);
            }
        });
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            download();
        } else {
            // Without a network, shows the saved file if there is one and also warns with a toast.
            getFileJson();
            UIs.showToast_bottom(ctx, R.string.network_not_available);
        }
    }

    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        layout01 = (RelativeLayout) findViewById(R.id.linearLayout01);
        layout02 = (RelativeLayout) findViewById(R.id.linearLayout02);
        layout03 = (RelativeLayout) findViewById(R.id.linearLayout03);
        layout04 = (RelativeLayout) findViewById(R.id.linearLayout04);

        line01 = findViewById(R.id.line01);
        line02 = findViewById(R.id.line02);
        line03 = findViewById(R.id.line03);
        line04 = findViewById(R.id.line04);

        tv_nosocomial = (TextView) findViewById(R.id.tv_nosocomial);
        tv_lobby = (TextView) findViewById(R.id.tv_lobby);
        tv_abroad = (TextView) findViewById(R.id.tv_abroad);
        tv_gwms = (TextView) findViewById(R.id.tv_guowaimingshi);
        gridView = (GridView) findViewById(R.id.gview);
        layout01.setOnClickListener(this);
        layout02.setOnClickListener(this);
        layout03.setOnClickListener(this);
        layout04.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    public void download() {
        String url = "http://www.training-portal.example/tm/device/teacher.do";
        // Both callbacks close the loading dialog and read the file, so a failure falls back to
        // the previously saved copy.
        netWorkUtil.getHttp().download(url, jsonPath, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                dialog_loading.dismiss();
                getFileJson();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog_loading.dismiss();
                getFileJson();
            }
        });
    }

    /*
     *解析本地json文件
     */
    public void getFileJson() {
        String json = parse.ReadTxtFile(jsonPath);
        Gson gson = new Gson();
        TeacherMore more;
        // Unparsable JSON is treated like no data and ends in the error toast; Gson also returns
        // null for empty input.
        try {
            more = gson.fromJson(json, TeacherMore.class);
        } catch (JsonParseException e) {
            more = null;
        }
        if (more != null) {
            // A status other than 1 leaves the lists untouched, but the grid is still reset below.
            if (more.getStatus() == 1) {
                List<Teacher> list = more.getTeacher();
                for (int i = 0; i < list.size(); i++) {
                    // A teacher whose type matches none of the four resource strings is left out
                    // of every tab.
                    String type = list.get(i).getTeacher_type();
                    Teacher teacher = list.get(i);
                    if (type.equals(getResources().getString(R.string.nosocomial))) {
                        nosocomial_list.add(teacher);
                    } else if (type.equals(getResources().getString(R.string.lobby))) {
                        lobby_list.add(teacher);
                    } else if (type.equals(ctx.getResources().getString(R.string.abroad))) {
                        abroad_list.add(teacher);
                    } else if (type.equals(ctx.getResources().getString(R.string.guowaimingshi))) {
                        gwms_list.add(teacher);
                    }
                }
            }
            // Shows the abroad list, the one bound to tab 1 in onCreate.
            adapter.setList(abroad_list);
        } else {
            // Reached when the file could not be parsed into a TeacherMore.
            UIs.showToast(ctx, R.string.getdata_err, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Tabs map to lists as 1 abroad, 2 lobby, 3 nosocomial, 4 gwms; setButtonStatus uses
            // the same numbering.
            case R.id.linearLayout01:
                setButtonStatus(1);
                adapter.setList(abroad_list);
                break;
            case R.id.linearLayout02:
                setButtonStatus(2);
                adapter.setList(lobby_list);
                break;
            case R.id.linearLayout03:
                setButtonStatus(3);
                adapter.setList(nosocomial_list);
                break;
            case R.id.linearLayout04:
                setButtonStatus(4);
                adapter.setList(gwms_list);
                break;
        }
    }

    /**
     * Shows only the underline of tab i and gives only its label the checked style; any other
     * value, such as 0, leaves every tab plain.
     */
    private void setButtonStatus(int i) {
        line04.setVisibility(i == 4 ? View.VISIBLE : View.GONE);
        line03.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
        line02.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        line01.setVisibility(i == 1 ? View.VISIBLE : View.GONE);


        tv_gwms.setTextAppearance(ctx, i == 4 ? R.style.VariableCheck_date : R.style.Variable_date_black);
        tv_abroad.setTextAppearance(ctx, i == 1 ? R.style.VariableCheck_date : R.style.Variable_date_black);
        tv_nosocomial.setTextAppearance(ctx, i == 3 ? R.style.VariableCheck_date : R.style.Variable_date_black);
        tv_lobby.setTextAppearance(ctx, i == 2 ? R.style.VariableCheck_date : R.style.Variable_date_black);
    }
}
