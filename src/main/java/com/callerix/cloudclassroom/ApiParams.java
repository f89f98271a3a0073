/*
 * Builds the xUtils RequestParams for each server call of the app. Every builder starts from
 * baseParams, which sets the 30-second timeouts and the cache age. Most builders then go through
 * userParams, which adds the signed-in user's id from MyApplication. Some builders also call
 * applyDownloadTarget, so the response is written to a named file in the current user's Json
 * directory. The builders only fill in parameters: sending the request is left to the caller.
 */
package com.callerix.cloudclassroom;

import android.net.ConnectivityManager;
import android.os.Build;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.util.NetworkRequest;

import java.io.File;

import org.xutils.http.RequestParams;

public class ApiParams {

    /**
     * 基本数据
     */
    public static RequestParams baseParams() {
        RequestParams params = new RequestParams();
        // 1000 * 30 = 30,000 ms, so a connection gets 30 seconds to open and a read gets another
        // 30 seconds.
        params.setConnectTimeout(1000 * 30);
        params.setReadTimeout(1000 * 30);
        params.setCacheMaxAge(5000);
        return params;
    }

    /**
     * 用户数据
     */
    public static RequestParams userParams() {
        RequestParams params = baseParams();
        // MyApplication.getCurrentUserId returns "" when nobody is logged in, so every builder
        // based on userParams still sends user_id, just with an empty value before login.
        params.addParameter("user_id", MyApplication.getCurrentUserId());
        return params;
    }

    /**
     * 具体下载目录
     *
     * @param file file
     * @return RequestParams
     */
    public static RequestParams applyFileTarget(RequestParams params, File file) {
        // With auto-resume off, a download starts over instead of appending to a partial file.
        // With auto-rename off, the file stays at exactly the given path instead of taking a name
        // from the response. Both keep a fixed cache name pointing at the latest response.
        params.setAutoResume(false);
        params.setAutoRename(false);
        params.setSaveFilePath(file.getAbsolutePath());
        // Returns the same object it received, so callers may ignore the return value.
        return params;
    }

    /**
     * 缓存名称
     *
     * @param cacheName 目录名称
     * @return RequestParams
     */
    public static RequestParams applyDownloadTarget(RequestParams params, String cacheName) {
        // The file sits under getJsonDir, which is keyed by the current user id and created on
        // demand. Two users therefore never share cached responses. Before login the files land
        // directly in the storage directory.
        return applyFileTarget(params, new File(MyApplication.getJsonDir(), cacheName));
    }

    /*
     * 登录参数
     */
    public static RequestParams loginParams(String userName, String password) {
        // Uses baseParams rather than userParams because no user id exists before login.
        RequestParams params = baseParams();
        params.setUri("https://www.portal.example/tm/device/login.do");
        params.addParameter("username", userName);
        params.addParameter("password", password);
        return params;
    }

    /**
     * 用户登录校验接口
     *
     * @param userName userName
     * @param password password
     * @param clientId clientId
     * @return RequestParams
     */
    public static RequestParams loginCheckParams(String userName, String password, String clientId) {
        RequestParams params = baseParams();
        params.setUri("https://www.portal.example/tm/device/login!loginCheck.do");
        params.addParameter("username", userName);
        params.addParameter("password", password);
        params.addParameter("client_id", clientId);
        return params;
    }

    /*
     * 热点课程和最新课程
     */
    public static RequestParams hotCoursesParams(int type, String pageNum) {
        RequestParams params = userParams();
        // The cache name includes both arguments: type 1 with pageNum "3" gives the file
        // course_hot_1_3. pageNum is sent under the name date.
        params = applyDownloadTarget(params, "course_hot_" + type + "_" + pageNum);
        params.setUri("https://www.portal.example/tm/device/channel!newCourse.do");
        params.addParameter("type", type);
        params.addParameter("date", pageNum);
        return params;
    }

    /*
     * 频道课程列表
     */
    public static RequestParams channelCourseParams(int channelId) {
        RequestParams params = userParams();
        // channelId 7 gives the cache file channel_7, one file per channel.
        params = applyDownloadTarget(params, "channel_" + channelId);
        params.setUri("https://www.portal.example/tm/device/channel!course.do");
        params.addParameter("channel_id", channelId);
        return params;
    }

    /*
     * 分类课程查询列表
     */
    public static RequestParams courseListParams(String categoryId,String type,String param) {
        // No download target is set here, so course list responses are not written to a file.
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/course!list.do");
        params.addParameter("category_id", categoryId);
        params.addParameter("param", param);
        params.addParameter("type", type);
        return params;
    }

    /*
     * 类别标签
     */
    public static RequestParams categoryChildParams(String categoryId, String type) {
        RequestParams params = userParams();
        // The file name uses only categoryId. Calls with different type values for the same
        // category write to the same file.
        params = applyDownloadTarget(params, "category_child_" + categoryId);
        params.setUri("https://www.portal.example/tm/device/category!categoryChild.do");
        params.addParameter("category_id", categoryId);
        params.addParameter("type", type);
        return params;
    }

    /*
     * 类别
     */
    public static RequestParams categoryParams() {
        RequestParams params = userParams();
        // Takes no arguments, so there is a single category file per user.
        params = applyDownloadTarget(params, "category");
        params.setUri("https://www.portal.example/tm/device/category.do");
        return params;
    }

    /*
     * 个人中心
     */
    public static RequestParams userCourseAllParams(int status, int courseType) {
        RequestParams params = userParams();
        // status 0 and courseType 1 give the file user_course_all_0_1, one file per combination.
        params = applyDownloadTarget(params, "user_course_all_" + status + "_" + courseType);
        params.setUri("https://www.portal.example/tm/device/user_course!all.do");
        params.addParameter("status", status);
        params.addParameter("course_type", courseType);
        return params;
    }

    /*
     * 设备使用情况记录接口
     */
    public static RequestParams trackParams() {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/login!track.do");
        // Sends 1 when NetworkRequest reports Wi-Fi. Any other value it reports, whatever the
        // connection, sends 2.
        params.addParameter("flux_type", NetworkRequest.getNetworkType() == ConnectivityManager.TYPE_WIFI ? 1 : 2);
        params.addParameter("phone_type", Build.BRAND);
        // The device value is the list column count: 2 when the devices string resource is
        // "phone", otherwise 4. So it reports the device class, not a device name.
        params.addParameter("device", MyApplication.getSpanCount());
        params.addParameter("version", Build.VERSION.RELEASE);
        // For example, a MODEL of X1 and a DEVICE of x1dev give "X1 x1dev".
        params.addParameter("model_number", Build.MODEL + " " + Build.DEVICE);
        return params;
    }

    /**
     * Sends the user course id with the status and course type of that list. No response file is
     * kept.
     */
    public static RequestParams userCourseTopParams(int userCourseId, int status, int courseType) {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/user_course!isTop.do");
        params.addParameter("status", status);
        params.addParameter("course_type", courseType);
        params.addParameter("user_course_id", userCourseId);
        return params;
    }

    /**
     * 用户头像接口
     */
    public static RequestParams avatarParams() {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/user_avatar.do");
        return params;
    }

    /**
     * Carries only user_id.
     */
    public static RequestParams zwyLoginParams() {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/zwy_login.do");
        return params;
    }

    /**
     * 推荐课程
     */
    public static RequestParams guessLikeParams() {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/channel!guessLike.do");
        return params;
    }

    /**
     * manifest.xml文件下载
     */
    public static RequestParams manifestParams(String id){
        // Built from baseParams, so user_id is not sent. The id appears only in the URL path.
        RequestParams params = baseParams();
        params.setUri("https://cdn.portal.example/coursemobile/"+id+"/"+"imsmanifest.xml");
        // getCourseSubDir creates the course directory if it is missing. The manifest is then
        // saved as imsmanifest.xml inside it, under the user's App_Data tree.
        return applyFileTarget(params,new File(MyApplication.getCourseSubDir(id),"/imsmanifest.xml"));
    }

    /**
     * 评论发表接口
     * course_id	课程id	必填
     * comment	评论内容	必填
     * score	拖动条	必填
     */
    public static RequestParams sendCommentParams(String id, String comment, String percent) {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/comment!send.do");
        params.addParameter("course_id", id);
        params.addParameter("comment", comment);
        // The percent string is passed through unchanged as score.
        params.addParameter("score", percent);
        return params;
    }

    /**
     * 评论列表查询
     */
    public static RequestParams commentListParams(boolean networkRequest, String id, String commentId) {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/comment!list.do");
        params.addParameter("course_id", id);
        params.addParameter("comment_id", commentId);
        // Only when networkRequest is true is the list also written to the file <id>_comment, for
        // example 15_comment. applyDownloadTarget changes params in place, so discarding its
        // return value loses nothing.
        if (networkRequest)
            applyDownloadTarget(params, id + "_comment");
        return params;
    }

    /**
     * 退选\删除
     */
    public static RequestParams unelectiveParams(CourseBean rowsBean) {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/course!unelective.do");
        // The course id comes from the getter, while user_course_id is read straight from the bean
        // field.
        params.addParameter("course_id", rowsBean.getCourseId());
        params.addParameter("user_course_id", rowsBean.user_course_id);
        return params;
    }


    /**
     * 选课接口：
     */
    public static RequestParams electiveParams(CourseBean rowsBean) {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/course!elective.do");
        params.addParameter("course_id", rowsBean.getCourseId());
        // class_id is read from the bean field and may be whatever the bean holds.
        params.addParameter("class_id", rowsBean.class_id);
        return params;
    }

    /**
     * 用户课程接口：course
     */
    public static RequestParams courseParams(int course_id, int userCourseId) {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/course.do");
        params.addParameter("course_id", course_id);
        params.addParameter("class_id", userCourseId);
        return params;
    }

    /**
     * 学习进度接口：
     */
    public static RequestParams syncCourseParams(int courseId, int userCourseId) {
        RequestParams params = userParams();
        // Same pair of ids as the unelective call, but sent to the sync endpoint; no file target
        // is set.
        params.setUri("https://www.portal.example/tm/device/course!syncData.do");
        params.addParameter("course_id", courseId);
        params.addParameter("user_course_id", userCourseId);
        return params;
    }

    public static RequestParams userCourseParams() {
        RequestParams params = userParams();
        params.setUri("https://www.portal.example/tm/device/user_course.do");
        return params;
    }

    /**
     * 搜索
     */
    public static RequestParams searchParams(String keyword) {
        RequestParams params = userParams();
        // keyword is added before the URI is set.
        params.addParameter("keyword", keyword);
        params.setUri("https://www.portal.example/tm/device/search.do");
        return params;
    }
}
