/*
 * Shows the courses of one class, under a header grid of three image buttons that open the
 * classmate list, the class album and the class chat. Each time the screen starts, it either
 * downloads the course list through downLoadData when the network is available, or reads the
 * cached JSON straight away. Both paths end in getFileJson, which parses the cache file and hands
 * the courses to the adapter. A grid click first posts the class as a sticky event through
 * postClass and then starts the matching screen with its extras.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.callerix.cloudclassroom.bean.JsonClassBean;
import com.callerix.cloudclassroom.ui.ImActivity;
import com.callerix.cloudclassroom.ui.MyClassmateActivity;
import com.callerix.cloudclassroom.ui.UploadClassImageActivity;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.ClazzCourseAdapter;
import com.callerix.cloudclassroom_jilin.bean.Training_Class_Course;
import com.callerix.cloudclassroom_jilin.bean.Training_Course;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 班级详情
 */
public class ClazzCourseActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Parsed with Integer.parseInt on every grid click, so a missing or non-numeric extra throws
     * NumberFormatException there.
     */
    private String class_id; //班级ID
    private TextView tv_title;
    private ImageView iv_back;
    private ListView listView;
    private String target;
    /**
     * Replaced wholesale by getFileJson with the parsed course list, and the new reference is
     * passed to the adapter through setList.
     */
    private ArrayList<Training_Course> list;
    private ClazzCourseAdapter adapter;
    private GridView gridview;
    /**
     * Inflated holder of the grid, added to the list as a header so the buttons scroll with the
     * courses.
     */
    private View gridView2;
    private String class_uuid; //班级uuid
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clazz_course);
        class_id = getIntent().getStringExtra("class_id");
        findView();
    }
    private void findView(){
        iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        listView = (ListView)findViewById(R.id.list);
        iv_back.setOnClickListener(this);
        tv_title.setText("课程列表");
        list = new ArrayList<Training_Course>();
        // Sent as the class_uuid body parameter of the download and passed to the adapter after
        // each successful parse.
        class_uuid = getIntent().getStringExtra("class_uuid");
        // The offline cache lives at this path. A download replaces it only when it parses, so
        // offline mode shows the last download that parsed for this user.
        target = MyApplication.getUserJsonDir()+"/clazz_course_list.json";
        gridView2 = LayoutInflater.from(this).inflate(R.layout.gridview, null);
        gridview = (GridView) gridView2.findViewById(R.id.gridview);
        // Array index equals grid position, and ItemClickListener switches on that position: 0
        // opens classmates, 1 the album, 2 the chat, so reordering these drawables changes which
        // screen each image opens.
        int[] resourceID = new int[] {
        		R.drawable.btn_class1,R.drawable.btn_class2, R.drawable.btn_class3};
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for(int i=0;i<resourceID.length;i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", resourceID[i]);//添加图像资源的ID
            lstImageItem.add(map);
        }
      SimpleAdapter saImageItems = new SimpleAdapter(this,
        		lstImageItem,//数据来源   
        		R.layout.grideview_item,//子项布局
            //动态数组与ImageItem对应的子项        
        		new String[] {"ItemImage"},    
            //子项布局中ImageView的ID
        		new int[] {R.id.ItemImage});
      gridview.setAdapter(saImageItems);
      gridview.setOnItemClickListener(new ItemClickListener());
        // The header is added before setAdapter, since older Android versions reject addHeaderView
        // once an adapter is set.
        listView.addHeaderView(gridView2);
        adapter = new ClazzCourseAdapter(this,list);
        listView.setAdapter(adapter);
    }

    /**
     * onStart runs each time the screen becomes visible again, so returning from a sub-screen
     * downloads or rereads the list again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(netWorkUtil.isNetworkAvailable()){
            dialog_loading.show();
            downLoadData();
        }else{
            // Offline, the last cached list is shown first and the toast only tells the user why
            // it may be stale.
            getFileJson();
            UIs.showToast_bottom(ctx, getResources().getString(R.string.network_not_available));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:finish();break;
        }
    }
    /**
     * The response is written to a temporary file and moves to target only when it parses; getFileJson then reads target.
     */
    private void downLoadData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id",user_id);
        params.addBodyParameter("class_uuid", class_uuid);
        // The download is a POST carrying the user id and class uuid, and the body goes to target
        // + ".tmp", never straight to target.
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
                "https://www.training-portal.example/device/clazz_course_list.action",
                target + ".tmp",
                params,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        dialog_loading.dismiss();
                        File tmp = new File(target + ".tmp");
                        // When the temporary file does not parse, target keeps its previous
                        // contents and getFileJson below shows those.
                        if (isValidJson(parse.ReadTxtFile(tmp.getPath()))) {
                            tmp.renameTo(new File(target));
                        }
                        // Called on success and on failure alike, so the screen always ends up
                        // showing whatever the cache holds.
                        getFileJson();
                    }
                    @Override
                    public void onFailure(HttpException error, String message) {
                        dialog_loading.dismiss();
                        getFileJson();
                    }
                });
    }

    /**
     * 读取本地JSON文件
     */
    private void getFileJson(){
        String json = parse.ReadTxtFile(target);
        Gson gson = new Gson();
        Training_Class_Course class_Course;
        try {
            // A parse error is caught and treated the same as a null result, so a broken cache
            // leaves the screen unchanged instead of crashing.
            class_Course = gson.fromJson(json,Training_Class_Course.class);
        } catch (JsonParseException e) {
            class_Course = null;
        }
        // Only a status of 1 updates the adapter; a null result or any other status keeps the list
        // already on screen.
        if(class_Course != null && class_Course.getStatus()==1){
            list = class_Course.getCourse();
            adapter.setList(list);
            adapter.setUuid(class_uuid);
        }
    }

    /**
     * Checks only that the text parses to a non-null object, not its status, so a response whose
     * status is not 1 still replaces the cache.
     */
    private boolean isValidJson(String json) {
        try {
            return new Gson().fromJson(json, Training_Class_Course.class) != null;
        } catch (JsonParseException e) {
            return false;
        }
    }
    class ItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened
            View view,//The view within the AdapterView that was clicked
            int position,//The position of the view in the adapter
                             long id//The row id of the item that was clicked
        ) 
        {
        //在本例中position=id
        HashMap<String, Object> item=(HashMap<String, Object>) parent.getItemAtPosition(position);
        //显示所选Item的ItemText
        ClazzCourseActivity.this.setTitle((String)item.get("ItemText"));
        Intent intent = new Intent();
        // Runs before the switch, so the sticky event is posted for every position, with the name
        // taken from the "name" extra.
        postClass(Integer.parseInt(class_id), getIntent().getStringExtra("name"));
		switch (position) {
		case 0:
			Bundle bundle = new Bundle();
            // The classmate screen reads its group id, uuid and title from a bundle stored under
            // the "bun" extra, not from top-level extras.
            bundle.putInt("group_id", Integer.parseInt(class_id));
            bundle.putString("uuid", getIntent().getStringExtra("uuid"));
            bundle.putString("name", "同学名单");
            intent.putExtra("bun",bundle);
	        intent.setClass(ClazzCourseActivity.this, MyClassmateActivity.class);
	        startActivity(intent);
			break;
		case 1:
			intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
            intent.putExtra("base_title", "班级相册");
            // The album starts with an empty image list.
            intent.putExtra("images", new ArrayList<Object>());
			intent.setClass(ClazzCourseActivity.this, UploadClassImageActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
            intent.putExtra("base_title", "班级交流");
            intent.putExtra("realname", getIntent().getStringExtra("realname"));
			intent.setClass(ClazzCourseActivity.this, ImActivity.class);
			startActivity(intent);
			break;
		}
        }
    }

    /**
     * The main program's class screens (class menu, classmates, album, chat) take their class as a
     * sticky event, not as extras; they need its id and a non-empty name.
     */
    public static void postClass(int id, String name) {
        // DataBean is an inner class of JsonClassBean, so an outer instance must be created to
        // build it.
        JsonClassBean.DataBean bean = new JsonClassBean().new DataBean();
        bean.id = id;
        bean.name = name;
        // Sticky posting keeps this event available to screens that subscribe after the call,
        // which is how the screens started just after this call receive it.
        EventBusUtil.bus.postSticky(bean);
    }
}
