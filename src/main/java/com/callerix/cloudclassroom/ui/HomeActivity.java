/*
 * Main tabbed screen holding four fragment tabs. On setup it calls bindDownloadService, builds the
 * tabs and fires three requests whose replies come back through onResult and onError by request
 * code. The course list is cached in the database, the class_uuid values become push tags, and the
 * track request's reply is not acted on here. Each onStart sends the stored password for a
 * strength check, and a data-fail answer opens a non-cancelable warning that leads to
 * EditPasswordActivity or out of the app. A double back press within two seconds also leaves
 * through WelcomeActivity.
 */
package com.callerix.cloudclassroom.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonArray;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonCourseBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.ui.fragment.HomeFourFragment;
import com.callerix.cloudclassroom.ui.fragment.HomeOneFragment;
import com.callerix.cloudclassroom.ui.fragment.HomeThreeFragment;
import com.callerix.cloudclassroom.ui.fragment.HomeTwoFragment;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.CommonDialog;

import java.util.HashSet;

import org.xutils.http.RequestParams;

public class HomeActivity extends BaseActivity {

    @Bind(android.R.id.tabhost)
    FragmentTabHost tabhost;
    /**
     * The three tab arrays are matched by index. initTabs loops over tabIcons.length, so
     * tabFragments and tabTitles need at least as many entries.
     */
    Class[] tabFragments = {HomeOneFragment.class, HomeTwoFragment.class, HomeThreeFragment.class, HomeFourFragment.class};
    private int[] tabIcons = {R.drawable.menu1, R.drawable.menu2, R.drawable.menu3, R.drawable.menu4};
    private int[] tabTitles = {R.string.fragment_one, R.string.fragment_two, R.string.fragment_three, R.string.fragment_four};
    private boolean exitPending;
    private CommonDialog passwordWarningDialog;
    private final int requestCodeCourse = 0;
    /**
     * onError matches this value as the literal 1, so the two must stay equal.
     */
    private final int requestCodeCheckPassword = 1;
    private final int requestCodeTag = 3;
    private final int requestCodeInfo = 4;

    @Override
    public void initViewData() {
        MyApplication.instance.bindDownloadService();
        initTabs();
        requestCourses();
        requestUserTags();
        requestInfo();
    }
    @Override
    protected void onStart() {
        super.onStart();
       // Runs on every start, including the return from EditPasswordActivity, so the password is
       // rechecked against whatever user_password now holds.
       showPasswordWarning();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }
    void initTabs() {
        tabhost.setup(this, getSupportFragmentManager(), R.id.fl_content);
        tabhost.getTabWidget().setDividerDrawable(null);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < tabIcons.length; i++) {
            View view = inflater.inflate(R.layout.tab_indicator, null);
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(tabIcons[i]);
            ((TextView) view.findViewById(R.id.tv_title)).setText(tabTitles[i]);
            // Tags are tab0 to tab3 in order; the tab host creates each tab's fragment when that
            // tab is first selected.
            tabhost.addTab(tabhost.newTabSpec("tab" + i).setIndicator(view), tabFragments[i], null);
        }

    }
    void requestUserTags (){
        RequestParams params = ApiParams.userParams();
        params.setUri("https://www.training-portal.example/tm/device/user_tag.do");
        NetworkRequest.getInstance().post(requestCodeTag, params, this);
    }

    public void showPasswordWarning() {
        if (passwordWarningDialog == null) {
            // Built once and reused. The change button leads to EditPasswordActivity with request
            // code 1001, and the exit button returns to WelcomeActivity with exit flags.
            // setCancelable(false) leaves these two buttons as the only ways out.
            passwordWarningDialog = new CommonDialog.Builder(this).setTitle("提示").setMessage("您的密码强度较低，请立刻修改密码！").setPositiveButton("修改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BaseActivity.buildIntent(HomeActivity.this).startForResult(EditPasswordActivity.class,1001);
                }
            }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    WelcomeActivity.addExitFlags(BaseActivity.buildIntent(HomeActivity.this), true, false).start(WelcomeActivity.class);
                }
            }).create();
            passwordWarningDialog.setCancelable(false);

        }
        // Skips the check while the warning is already up. It sends the stored value, or x when
        // none is saved; EditPasswordActivity writes this key after a successful change.
        if(!passwordWarningDialog.isShowing()){
            RequestParams params = ApiParams.baseParams();
            params.addParameter("password",AppConfig.getInstance().getString("user_password","x"));
            params.setUri("https://www.training-portal.example/tm/device/login!checkPassword.do");
            NetworkRequest.getInstance().post(requestCodeCheckPassword, params, this);
        }

    }

    public void requestCourses() {
        NetworkRequest.getInstance().post(requestCodeCourse, ApiParams.userCourseParams(), this);
    }

    public void requestInfo() {
        NetworkRequest.getInstance().post(requestCodeInfo, ApiParams.trackParams(), this);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        switch (result.requestCode) {
            case requestCodeCourse:
                DbManager dbManager = DbManager.getInstance();
                JsonCourseBean jsonCourseBean = JsonUtil.getGson().fromJson(result.resultString, JsonCourseBean.class);
                // Only a non-empty list replaces the cache: the CourseBean table is dropped and
                // the new courses are saved. An empty or missing array keeps the old courses.
                if (jsonCourseBean.getCourseArr() != null && jsonCourseBean.getCourseArr().size() > 0) {
                    dbManager.dropTable(CourseBean.class);
                    dbManager.save(jsonCourseBean.getCourseArr());
                }
                break;
            case requestCodeTag:
                try{
                    Logger.logError(JPushInterface.getRegistrationID(this));
                    // Expects class_uuid to be a JSON array, and duplicates collapse in the set. A
                    // missing field or a non-array throws into the catch, so no tags are set.
                    JsonUtil.JsonNode tags= JsonUtil.parse(result.resultString).getField("class_uuid");

                    JsonArray array=tags.asArray();

                    int size=array.size();
                    HashSet<String> set=new HashSet<>();
                    for(int i=0;i<size;i++){
                        set.add(tags.getItem(i).asString());
                    }
                    JPushInterface.setTags(this,37884999,set);
                }catch(Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onError(NetResultBean.ResultError e) {
        super.onError(e);
        // Only data-fail errors are handled; other errors, including no network, are ignored here.
        // The dialog exists by then because showPasswordWarning builds it before sending request
        // 1.
        if(e.errorCode!=NetResultBean.CODE_ERROR_DATA_FAIL){
            return;
        }
        else {
            switch (e.requestCode){
                case 1:
                    passwordWarningDialog.show();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logError(this,requestCode,resultCode);
        // The password was not changed: leave the app
        if(requestCode==1001&&resultCode==-1000){
            WelcomeActivity.addExitFlags(BaseActivity.buildIntent(HomeActivity.this), true, false).start(WelcomeActivity.class);
        }

    }

    @Override
    public void onBackPressed() {
        if (!exitPending) {
            exitPending = true;
            // Example: a press at 0 ms sets the flag and shows a toast, and a press at 1500 ms
            // exits. A press after 2000 ms only repeats the toast, because the posted runnable has
            // cleared the flag.
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;

                }
            }, 2000);
            ToastUtils.show("再按一次退出应用");
        } else {
            WelcomeActivity.addExitFlags(BaseActivity.buildIntent(this),true,false).start(WelcomeActivity.class);
        }
    }
}
