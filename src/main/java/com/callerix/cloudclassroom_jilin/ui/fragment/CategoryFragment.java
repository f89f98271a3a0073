/*
 * Presents a course category screen that loads a per-user category list and, for the selected
 * category, either a subject list or a course list, shown in one ListView. Each request is a
 * download: the POST response is written to a JSON file, and the file is then parsed. If the
 * download fails or there is no network, the last downloaded file is parsed instead. The flag
 * isFineColumns picks the active list, adapter and file. The fields tvYear and tvCharge drive
 * getFilterSubject, and indexCheck marks the chosen category. The title view with the category
 * grid, year row and radio group sits in the list header, and moves into a popup while the
 * floating bar is tapped.
 */
package com.callerix.cloudclassroom_jilin.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonCategoryBean;
import com.callerix.cloudclassroom.bean.JsonCourseBean;
import com.callerix.cloudclassroom.bean.JsonSubject;
import com.callerix.cloudclassroom.ui.CourseListActivity;
import com.callerix.cloudclassroom.ui.SearchActivity;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.CategoryAdapter;
import com.callerix.cloudclassroom_jilin.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_jilin.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_jilin.tools.DateUtil;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.callerix.cloudclassroom_jilin.ui.CourseDetailOneActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment implements View.OnClickListener {
	private LayoutInflater mInflater;
	private View mContentView;
	private RelativeLayout rl_1,rl_2,rl_3;
	/**
	 * Holds the same infoTitleView instance as the header; a view can have only one parent, so
	 * onClick detaches it from add_ll before showing and poponDismissListener re-adds it.
	 */
	private PopupWindow popupwindow;  // 悬浮层
    private Activity ctx;
    private ImageView iv_search;
    private TextView tv_suspension;  //悬浮字
	private TextView tv1,tv2,tv3;
	private View infoEmptyView;  //预加载视图
	private View infoTitleView;  //顶部分类与筛选视图
	private GridView gvCategory;  // 分类课程网格
	private RelativeLayout rl_cate;
    private ListView mListView;
	private View line01, line02, line03;
	/**
	 * Year item views built by getDate, kept so a click can clear the highlight on every item
	 * before marking one.
	 */
	private ArrayList<View> list;
	/**
	 * tvYear is either "全部" or an entry of years, and getFilterSubject matches it as a prefix of
	 * create_time; tvSort is the label shown for it.
	 */
	private String tvSort,// 选中年份的文字
			        tvYear;  //选中的年份
	private  LinearLayout hsv_contentView;   // 年份Linearlayout
	private HorizontalScrollView hsv_view;
	private RadioGroup liner;   //全部/微课单选组
	private LinearLayout ll_suspension;
	private LinearLayout ll_view;
	private View top_view;
	/**
	 * Position of the chosen category in mCategorys; setText reads it, so it must stay below
	 * mCategorys.size().
	 */
	private int indexCheck;
    private CategoryAdapter categoryAdapter;  //分类课程适配器
    private SubjectListAdapter subjectListAdapter;  // 课程专题的适配器
    private CourseListAdapter courseListadapter;  //课程列表的适配器
	private RadioButton mic_Class, tv_All;
	private String[] years;
	private String subjectJson;//	专题列表对应分类json名称 {idx}_subject.json（idx=分类idx分类根据分类id传递的参数）
	private String categoryJson;//category.json	获取分类list
	private String courseJson;//	课程列表对应分类json名称 {idx}_coursejson.json（idx=分类idx分类根据分类id传递的参数）

	private String categoryName;   //分类课程名字
	private JsonCategoryBean mBean;  //分类课程bean
    private List<JsonCategoryBean.CategoryBean> mCategorys=new ArrayList<JsonCategoryBean.CategoryBean>();//分类列表
    private List<JsonSubject.SubjectBean> mSubjects=new ArrayList<JsonSubject.SubjectBean>();//筛选后的专题列表
    private List<JsonSubject.SubjectBean> mSubjectList=new ArrayList<JsonSubject.SubjectBean>();//专题所有列表
	private boolean isFineColumns=false;   //是否点击的精品课程 ，false点击的是系列专题 ,true 点击的是精品课程。默认false
	private boolean tvCharge=true;  // 顶部单选筛选，true为全部，false只保留type为2的项，默认true
	/**
	 * Full course list as parsed, kept so the year and type filters can be reapplied without a new
	 * request.
	 */
	private List<CourseBean> mCourseList=new ArrayList<CourseBean>();
	/**
	 * Filtered view of mCourseList handed to courseListadapter.
	 */
	private List<CourseBean> mCourses=new ArrayList<CourseBean>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, null);
		mContentView=view.findViewById(R.id.frame_content);
		tv_suspension=(TextView) view.findViewById(R.id.tv_suspension);
		ll_suspension=(LinearLayout) view.findViewById(R.id.ll_suspension);
		ll_view=(LinearLayout) view.findViewById(R.id.ll_view);
		top_view=view.findViewById(R.id.view);
        rl_1=(RelativeLayout) view.findViewById(R.id.rl_1);
        rl_2=(RelativeLayout) view.findViewById(R.id.rl_2);
        rl_3=(RelativeLayout) view.findViewById(R.id.rl_3);
        tv1=(TextView) view.findViewById(R.id.tv1);
        tv2=(TextView) view.findViewById(R.id.tv2);
        tv3=(TextView) view.findViewById(R.id.tv3);
        line01=view.findViewById(R.id.line01);
        line02=view.findViewById(R.id.line02);
        line03=view.findViewById(R.id.line03);
        iv_search=(ImageView) view.findViewById(R.id.iv_search);
		mListView=(ListView) view.findViewById(R.id.listView);
        iv_search.setOnClickListener(this);
		ll_suspension.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
		// Builds the header container, then the title view, and places the title inside the
		// header's add_ll slot.
		infoEmptyView = infoEmptyView();   //预加载视图
		infoTitleView = infoTitleView();   //顶部分类与筛选
		LinearLayout ll = (LinearLayout) infoEmptyView.findViewById(R.id.add_ll);
		ll.addView(infoTitleView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Wraps the same title view; nothing is shown until showPopupWindow runs.
		popupwindow = new PopupWindow(infoTitleView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,false);
		subjectListAdapter=new SubjectListAdapter(ctx,mSubjects);
		courseListadapter=new CourseListAdapter(ctx, mCourses, 8);
		// The header is added before setAdapter, so every list position seen by
		// ListItemClickListener is one higher than the adapter index.
		mListView.addHeaderView(infoEmptyView);
		mListView.setAdapter(subjectListAdapter);
		mListView.setOnItemClickListener(new ListItemClickListener());
		mListView.setOnScrollListener(new ListScrollListenter());
		// Per-user cache path; a download overwrites it and getFileJson reads it, so an offline
		// start shows the last list downloaded.
		categoryJson=MyApplication.getUserJsonDir()+"/category.json";
		DownloadJson();
        return view;
    }

	/**
	 * With network, posts user_id and writes the reply to categoryJson, then parses it. On failure
	 * it parses an existing older file, or closes the dialog and shows a toast. Without network it
	 * parses whatever file is cached; getFileJson does nothing on an empty read.
	 */
	private void DownloadJson() {
		//加载分类数据
		if(netWorkUtil.isNetworkAvailable()){
			dialog_loading.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.training.example/tm/device/category.do",categoryJson, params, false, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					getFileJson();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if(new File(categoryJson).exists()){
						getFileJson();
					}else {
						dissmissDialog();
						UIs.showToast(ctx, R.string.dialog_updating_err,Toast.LENGTH_SHORT);
					}
				}
			});
		}else{
			getFileJson();
		}
	}

    /**
     * Parses the category file and acts only on status 1. It resets to the series tab, takes the
     * first category's id, and loads that category's subjects or courses. The source is a download
     * when the network is up, or the cached files otherwise.
     */
    private void getFileJson() {
        String json = FileUtils.readString(categoryJson);
        if(!TextUtils.isEmpty(json)){
            Gson gson = new Gson();
            mBean = gson.fromJson(json, JsonCategoryBean.class);
            if(mBean != null ){
				if (mBean.getStatus() == 1){
					setVisibilityGone();
					line01.setVisibility(View.VISIBLE);
					isFineColumns=false;
					mCategorys=mBean.category_group;
					// Ids arrive as strings and must be numeric for parseInt; an empty list gives
					// 0, but the method returns before that id is used.
					int categoryID=mCategorys.isEmpty()?0:Integer.parseInt(mCategorys.get(0).id);
					// categoryAdapter already exists here because infoTitleView runs in
					// onCreateView before DownloadJson.
					categoryAdapter.refreshList(mCategorys);
					LinearLayout ll = (LinearLayout) infoEmptyView.findViewById(R.id.add_ll);
					// Puts the title view back if the popup had taken it out of the header.
					if(ll.getChildCount()<=0){
						ll.addView(infoTitleView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					}
					// Reselects tab 0 and the first category, rebuilding the year row and clearing
					// the type filter.
					TitleReset(line01, tv1, 0);
					// No categories: TitleReset has already hidden the content, so only the dialog
					// is closed.
					if (mCategorys.isEmpty()) {
						dissmissDialog();
						return;
					}
					// File names are keyed by category id, so each category keeps its own cached
					// subject and course files.
					subjectJson=MyApplication.getUserJsonDir()+"/"+""+categoryID+"_subject.json";

					courseJson = MyApplication.getUserJsonDir()+"/" + ""
							+ categoryID + "_coursejson.json";
					if (netWorkUtil.isNetworkAvailable()) {

						if (getClickTwo()) {
							DownloadCourseJson(categoryID);
						} else {
							DownloadSubjectJson(categoryID);
						}

					} else {
						if (getClickTwo()) {
							getCourseJson();
						} else {
							getsubjectJson();
						}
					}
                }
            }
        }
		dissmissDialog();
    }

	/**
	 * Reads the course file for the current category. On status 1 it keeps the full list and shows
	 * the filtered copy. On another status it shows a toast. An empty read only closes the dialog,
	 * with no toast.
	 */
	private void getCourseJson() {
		// 获取精品课程数据
		String courseJson_1 = FileUtils.readString(courseJson);
		if (!TextUtils.isEmpty(courseJson_1)) {
			Gson gson = new Gson();
			JsonCourseBean mBean = gson.fromJson(courseJson_1,
					JsonCourseBean.class);
			if (mBean.getStatus() == 1) {
				mCourseList = mBean.getCourseArr();
				mCourses = getFilterSubject(mCourseList);
				courseListadapter.setList(mCourses);
				LinearLayout ll = (LinearLayout) infoEmptyView
						.findViewById(R.id.add_ll);
				// Pins add_ll to its current measured height, replacing the MATCH_PARENT set by
				// the tab clicks in onClick while loading.
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, ll.getHeight()));
				dissmissDialog();
			} else {
				dissmissDialog();
				UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			}
		} else {
			dissmissDialog();
		}
	}

	/**
	 * Same flow as getCourseJson for the subject file, except that an empty read also shows the
	 * error toast.
	 */
	private void getsubjectJson() {
		//获取系列课程的数据
		String subjectJson_1 = FileUtils.readString(subjectJson);
		if (!TextUtils.isEmpty(subjectJson_1)) {
			Gson gson = new Gson();
			JsonSubject mBean = gson.fromJson(subjectJson_1, JsonSubject.class);
			if (mBean.getStatus() == 1) {
				mSubjectList = mBean.courseCategory;
				mSubjects = getFilterSubject(mSubjectList);
				subjectListAdapter.refresh(mSubjects);
				LinearLayout ll = (LinearLayout) infoEmptyView
						.findViewById(R.id.add_ll);
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, ll.getHeight()));
				dissmissDialog();
			} else {
				//获取Json失败提示
				dissmissDialog();
				UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			}

		} else {
			dissmissDialog();
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Calling this when the dialog is already hidden or null does nothing, so every load path can
	 * call it freely.
	 */
	public void dissmissDialog() {
		if (dialog_loading != null && dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
	}

	/**
	 * Switches the list to the subject adapter before the request so the parsed result lands in
	 * the visible list. It posts user_id and category_id and writes the reply to subjectJson.
	 */
	private void DownloadSubjectJson(int categoryID) {
		//加载系列课程列表
		if (!dialog_loading.isShowing()) {
			dialog_loading.show();
		}
		mListView.setAdapter(subjectListAdapter);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id", "" + categoryID);
		String url = "http://www.training.example/tm/device/category!categoryChild.do";  // 系列课程引用的地址
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,
				subjectJson, params, false, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getsubjectJson();   //成功后调用专题解析
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (new File(subjectJson).exists()) {
							getsubjectJson();
						} else {
							dissmissDialog();
							UIs.showToast(ctx, R.string.dialog_updating_err,
									Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * Course counterpart of DownloadSubjectJson; it switches to courseListadapter and writes to
	 * courseJson.
	 */
	private void DownloadCourseJson(int categoryID) {
		//加载精品课程列表
		if (!dialog_loading.isShowing()) {
			dialog_loading.show();
		}
		mListView.setAdapter(courseListadapter);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id", "" + categoryID);
		String url = "http://www.training.example/tm/device/course!list.do"; // 精品课程引用的地址
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,
				courseJson, params, false, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getCourseJson();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (new File(courseJson).exists()) {
							getCourseJson();
						} else {
							dissmissDialog();
							UIs.showToast(ctx, R.string.dialog_updating_err,
									Toast.LENGTH_SHORT);
						}
					}
				});

	}


	/**
	 * Header shell whose add_ll child hosts the title view.
	 */
	public View infoEmptyView() {
		View view = mInflater.inflate(R.layout.empty_view, null);
		return view;
	}

	/**
	 * True while the course tab (rl_2) is active; rl_1 and rl_3 both set it false.
	 */
	public boolean getClickTwo() {
		return isFineColumns;
	}

	/**
	 * Inflates the title view and wires the category grid, the year row and the radio group.
	 * getDate runs here while isFineColumns is still false, so tvYear starts as "全部" before any
	 * filtering calls startsWith on it.
	 */
	private View infoTitleView(){
        View title_view=mInflater.inflate(R.layout.title_course, null);
		gvCategory=(GridView) title_view.findViewById(R.id.gv_category);
		rl_cate=(RelativeLayout) title_view.findViewById(R.id.rl_cate);
		hsv_view = (HorizontalScrollView) title_view.findViewById(R.id.hsv_view);
		hsv_contentView=(LinearLayout) title_view.findViewById(R.id.hsv_content);
        liner=(RadioGroup) title_view.findViewById(R.id.ll_tv);
		liner.setBackgroundResource(R.drawable.border1);
		mic_Class = (RadioButton) title_view.findViewById(R.id.tv_mic_class);
		tv_All = (RadioButton) title_view.findViewById(R.id.tv_all);
		getDate();
		categoryAdapter=new CategoryAdapter(getActivity(), mCategorys);
		gvCategory.setAdapter(categoryAdapter);
		liner.setOnCheckedChangeListener(new GroupCheckListener());
		gvCategory.setOnItemClickListener(new gvItemClickListener());
		return title_view;

    }

	/**
	 * Reapplies the current tvCharge and tvYear to the subject list only; the course list is not
	 * refiltered here.
	 */
	public void divisiveMicroCourse(RadioButton MicroCourse,RadioButton AllCourse,boolean isAll){
		//按当前筛选条件刷新专题列表
		setText();
        mSubjects=getFilterSubject(mSubjectList);
		subjectListAdapter.refresh(mSubjects);
	}

	/**
	 * Like DownloadSubjectJson, but success and failure both go to refreshView, which empties the
	 * list when the file is missing or blank.
	 */
	private void refreshSubjectJson(int categoryID,String url){  // 上面gv选项更新
		mListView.setAdapter(subjectListAdapter);
		dialog_loading.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id",""+categoryID);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,subjectJson, params, false, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				refreshView();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				refreshView();
			}
		});
	}

	/**
	 * Reads subjectJson. An empty file or a status other than 1 clears the list. Status 1
	 * refilters it and scrolls back to the top.
	 */
	public void refreshView() {
		//更新适配器内容
		String json = FileUtils.readString(subjectJson);
		Gson gson = new Gson();
		if(TextUtils.isEmpty(json)){
            mSubjects=new ArrayList<JsonSubject.SubjectBean>();
			subjectListAdapter.refresh(mSubjects);
		}else {
			JsonSubject mBean = gson.fromJson(json, JsonSubject.class);
			if(mBean.getStatus() == 1){
                mSubjectList =mBean.courseCategory;
                mSubjects=getFilterSubject(mSubjectList);
				subjectListAdapter.refresh(mSubjects);
                mListView.setSelection(0);
			}else {
                mSubjects=new ArrayList<JsonSubject.SubjectBean>();
				subjectListAdapter.refresh(mSubjects);
			}

		}
		dissmissDialog();
	}

	/**
	 * Builds years.length+1 items: item 0 reads "全部" and item i shows years[i-1] plus "年". Each
	 * item is (screen width - 25dp)/4 wide, so four fit across. The course tab highlights the
	 * first year, item 1, and the series tab highlights "全部".
	 */
	private void getDate() {
		// 生成年份选项
		hsv_contentView.removeAllViews();
		list=new ArrayList<View>();
		years = DateUtil.Arr_YearsDate();
		for (int i=0;i<years.length+1;i++){
			final  View view=LayoutInflater.from(ctx).inflate(R.layout.item_linearlayout, null);
			final  TextView year=(TextView) view.findViewById(R.id.tv_item);
			final  View line=view.findViewById(R.id.tv_bottom);
			year.setGravity(Gravity.CENTER);
			list.add(view);
			hsv_contentView.addView(view, (MyApplication.getWidth()-DisplayUtil.dpToPx(25))/4, LayoutParams.MATCH_PARENT);
			line.setVisibility(View.GONE);
			year.setTextAppearance(ctx,R.style.Variable_date);
			line.setVisibility(View.GONE);
			// j is the index into years captured for the click handler; -1 stands for "全部".
			final int j=i-1;
			if (i==0){
				year.setText("全部");
			}else {
				year.setText(years[j]+"年");
			}
			if (isFineColumns){     // true 为精品课程
				if (i==1){
					tvSort=year.getText().toString();
					tvYear=years[j];
					year.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);
				}
			}else {
				if (i==0){
					tvSort=year.getText().toString();
					tvYear=tvSort;
					year.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Scrolls so the clicked item sits at the left edge. For example, a 1080px
					// screen at density 3 gives items of (1080-75)/4 = 251px, so clicking item 3
					// (j=2) scrolls to x=502.
					hsv_view.smoothScrollTo(j*((MyApplication.getWidth()-DisplayUtil.dpToPx(25))/4), 0);
					// Resets the style and underline on every year item, then highlights only the
					// clicked one below.
					for (View views:list){
						final  TextView year=(TextView) views.findViewById(R.id.tv_item);
						final  View line=views.findViewById(R.id.tv_bottom);
						year.setTextAppearance(ctx,R.style.Variable_date);
						line.setVisibility(View.GONE);
					}
					if (j==-1){
						tvSort="全部";
						tvYear=tvSort;
					}else {
						tvSort=years[j]+"年";   //年份文字
						tvYear=years[j];
					}
					setText();   //对悬浮字进行设值
					year.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);
					// Refilters the active list in memory with the new year; no request is made.
					if (getClickTwo()) {
						mCourses = getFilterSubject(mCourseList);
						courseListadapter.setList(mCourses);
					} else {
						mSubjects = getFilterSubject(mSubjectList);
						subjectListAdapter.refresh(mSubjects);
					}
				}
			});
		}
	}

	/**
	 * Works for CourseBean and JsonSubject.SubjectBean, matched by exact class. Any other element
	 * class ends the loop and returns only the items collected so far. SubjectBean.type is a
	 * string and must parse as an int. For example, with tvCharge false and items of type 1, 2 and
	 * 2, only the two type-2 items remain.
	 */
	public<T> List<T> getFilterSubject(List<T> AllList){  //按年份和单选条件筛选，类型为泛型
		List<T> arrayList=new ArrayList<T>();//筛选后的列表
		if (AllList!=null){
			for (T t:AllList){
				int type;     //专题/课程类型
				String year;  //专题/课程日期
				if (t.getClass().equals(CourseBean.class)) {
					type = ((CourseBean) t).course_type;
					year = ((CourseBean) t).create_time;
				} else if (t.getClass().equals(JsonSubject.SubjectBean.class)) {
					type = Integer.parseInt(((JsonSubject.SubjectBean) t).type);
					year = ((JsonSubject.SubjectBean) t).create_time;
				}else {
					return arrayList;
				}

				// "全部" ignores the date entirely; otherwise create_time must exist and begin with
				// the selected year string.
				if (tvYear.startsWith("全部")){     //所选年份为全部
					if (tvCharge || type == 2) {  //tvCharge 单选判断
						arrayList.add(t);
					}
				}else {    //当所选年份不为全部时
					if ((tvCharge || type == 2) && year != null && year.startsWith(tvYear)) {  //相同年份的数据才加入集合
						arrayList.add(t);
					}
				}
			}

		}
		return arrayList;
	}

	/**
	 * Clears all three tab underlines so the caller can then show exactly one.
	 */
	public void setVisibilityGone(){
		line01.setVisibility(View.GONE);
		line02.setVisibility(View.GONE);
		line03.setVisibility(View.GONE);
	}

	/**
	 * Labels the floating bar with the chosen category's name; an empty category list leaves the
	 * label unchanged.
	 */
	public void setText(){
		if (tvCharge){
		}
        if (mCategorys.size()>=1){
			tv_suspension.setText(mCategorys.get(indexCheck).name);
        }
	}

	@Override
	public void onClick(View v) {
		LinearLayout ll=(LinearLayout) infoEmptyView.findViewById(R.id.add_ll);
		switch (v.getId()) {
			case R.id.iv_search:   //跳转搜索界面
					Intent intent=new Intent(getActivity(), SearchActivity.class);
					startActivity(intent);
				break;

			case R.id.rl_1:    //分类
					if (mBean!=null&&mBean.getStatus()==1){   //判断是否加载
						isFineColumns=false; //系列课程
						if (line01.getVisibility()!=View.VISIBLE){  //判断是否选点
						ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						TitleReset(line01,tv1,0);
						}
					}
				break;

			case R.id.rl_2:    //精品课程
					if (mBean!=null&&mBean.getStatus()==1){   //判断是否加载
						isFineColumns=true; //精品课程
						if (line02.getVisibility()!=View.VISIBLE){   //判断是否选点
							ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							TitleReset(line02,tv2,1);
						}
					}
				break;

			case R.id.rl_3:    //系列课程
					if (mBean!=null&&mBean.getStatus()==1) {
						isFineColumns=false; //系列课程
						if (line03.getVisibility() != View.VISIBLE) {    //判断是否选点
							ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							TitleReset(line03,tv3,2);
						}
					}
				break;

			// Removes the title view from the header first, since the popup shows the same view
			// instance.
			case R.id.ll_suspension:
				ll.removeAllViews();
				showPopupWindow();
				break;
			default:
			break;
		}
	}

	/**
	 * isFineColumns must be set before this call because getDate and the load choice both read it;
	 * mBean must already be loaded. It reselects category 0, rebuilds the year row, checks "全部",
	 * and loads that category's list.
	 */
	public void TitleReset(View line, TextView tv,int index){   //底部标题切换

		dialog_loading.show();   //显示加载对话框
		setVisibilityGone();  //重置标题栏
		line.setVisibility(View.VISIBLE);  //显示当前标题下划线
		categoryAdapter.refreshList(mBean.category_group);   //分类适配器更新
		if (mCategorys.size()>0){

			mContentView.setVisibility(View.VISIBLE);
			//如果有分类数据，进去页面，选中第一个分类，第二个为变量日期按钮，然后是listview的数据加载。
			categoryName=mCategorys.get(0).name;   //获取第一个分类的名字
			int categoryID=Integer.parseInt(mCategorys.get(0).id);   //获取第一个分类课程的ID
			categoryAdapter.refresh(0);
			indexCheck=0;
			getDate();
			// setChecked fires GroupCheckListener when the checked button actually changes, which
			// refilters the subjects with tvCharge true.
			tv_All.setChecked(true);

			tvCharge = true;
			setText();
			mListView.setSelection(0);
			subjectJson=MyApplication.getUserJsonDir()+"/"+""+categoryID+"_subject.json";

			//添加得精品json文件
			courseJson = MyApplication.getUserJsonDir()+"/" + ""
					+ categoryID + "_coursejson.json";
			if (netWorkUtil.isNetworkAvailable()) {

				if (getClickTwo()) {
					DownloadCourseJson(categoryID);
				} else {
					DownloadSubjectJson(categoryID);
				}

			} else {
				if (getClickTwo()) {
					getCourseJson();
				} else {
					getsubjectJson();
				}
			}
		}else {
			// No categories: the content frame is hidden instead of showing an empty list.
			dialog_loading.dismiss();
			mContentView.setVisibility(View.GONE);
		}

	}

	public  void showPopupWindow(){
		// Making the popup focusable and giving it a background lets touches outside it dismiss
		// it.
		popupwindow.setFocusable(true);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setOnDismissListener(new poponDismissListener());
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		popupwindow.showAsDropDown(top_view);
		// A touch that reaches the content view itself closes the popup; returning false leaves
		// the event unconsumed.
		popupwindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupwindow.setFocusable(false);
				popupwindow.dismiss();
				return false;
			}
		});
	}

	/**
	 * Returns the title view to the header after any dismissal, pairing with removeAllViews in
	 * onClick.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			LinearLayout add_ll=(LinearLayout)infoEmptyView.findViewById(R.id.add_ll);
			add_ll.addView(infoTitleView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * On the course tab it opens the course detail for the clicked course. On the series tab it
	 * opens CourseListActivity for the subject. Its parameters are attached through the static
	 * attachParams before the activity starts.
	 */
	class ListItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (getClickTwo()){
				//点击课程，进入课程界面
				int index=position-1;
				CourseBean subject=(CourseBean)courseListadapter.getItem(index);   //当前数据
				Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
				intent.putExtra("course_id",subject.getCourseId());
				ctx.startActivity(intent);
			}else {
				//点击专题，进入课程列表
				int index=position-1;  //当前的索引减一应为有顶部标题的原因
				JsonSubject.SubjectBean subject=(JsonSubject.SubjectBean)subjectListAdapter.getItem(index);   //当前数据
				if (getClickTwo()){  //单课
					Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
					intent.putExtra("course_id",subject.id);
					ctx.startActivity(intent);
				}else{     //展开单课列表
					Intent intent=new Intent(ctx,CourseListActivity.class);
					intent.putExtra("type", 8);
					intent.putExtra("base_title", "课程列表");
					intent.putExtra("subject_id", subject.id);
					CourseListActivity.attachParams(null, new CourseListActivity.ListParams(ApiParams.courseListParams("" + subject.id, subject.type, "")));
					ctx.startActivity(intent);
				}
			}

		}
	}

	/**
	 * 分类界面上面单选按钮事件
	 *
	 */

	class GroupCheckListener implements RadioGroup.OnCheckedChangeListener {

		/**
		 * Sets tvCharge first, because divisiveMicroCourse filters by it; the swapped backgrounds
		 * mark which side is checked.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.tv_all:
					tvCharge = true;
					divisiveMicroCourse(mic_Class,tv_All,tvCharge);
					mic_Class.setBackgroundResource(R.drawable.background_right);
					tv_All.setBackgroundResource(R.drawable.background_all);
					break;
				case R.id.tv_mic_class:
					tvCharge = false;
					divisiveMicroCourse(mic_Class,tv_All,tvCharge);
					mic_Class.setBackgroundResource(R.drawable.background_mic);
					tv_All.setBackgroundResource(R.drawable.background_left);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Selects a category while keeping the current year and type filters. The popup is closed,
	 * which returns the title view to the header. The category's file paths are rebuilt and its
	 * list is reloaded. On the series tab an offline click goes to refreshView, which shows an
	 * empty list when that category has no cached file.
	 */
	class gvItemClickListener implements AdapterView.OnItemClickListener  {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			indexCheck=position;
			categoryAdapter.refresh(position);
			if (popupwindow.isShowing()){
				popupwindow.dismiss();
			}
			setText();
			int categoryID=Integer.parseInt(mCategorys.get(position).id);
			categoryName=mCategorys.get(position).name;
			String url="http://www.training.example/tm/device/category!categoryChild.do";   //系列课程引用的地址
			subjectJson=MyApplication.getUserJsonDir()+"/"+""+categoryID+"_subject.json";
			//添加的精品json文件
			courseJson = MyApplication.getUserJsonDir()+"/" + ""
					+ categoryID + "_coursejson.json";
			if (netWorkUtil.isNetworkAvailable()) {

				if (getClickTwo()) {
					DownloadCourseJson(categoryID);
				} else {
					refreshSubjectJson(categoryID, url);
				}

			} else {
				if (getClickTwo()) {
					getCourseJson();
				} else {
					refreshView();
				}
			}
		}
	}

	/**
	 * firstVisibleItem >= 1 means the header with the title view has scrolled away, so the
	 * floating bar with the category name takes its place.
	 */
	class ListScrollListenter implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem>=1){
				ll_suspension.setVisibility(View.VISIBLE);
                setText();
			}else{
				ll_suspension.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {

		}
	}
}
