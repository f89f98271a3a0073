/*
 * Server endpoint addresses held as string constants, all built by joining paths onto one base
 * address. Most join HTTP (the base plus "/tm") with a "/device/...do" path, while a few join the
 * bare base and end in ".action", so they fall outside "/tm". Every value is a constant
 * expression, so Java inlines it into each class that reads it, and a changed base reaches those
 * classes only after they are recompiled too.
 */
package com.callerix.cloudclassroom_jilin;

public class HttpUrls {
    /**
     * Scheme and host with no trailing slash; every path joined below starts with "/", so no
     * separator is doubled or dropped.
     */
    public static final String HTTP_STRING = "http://www.training-portal.example";
	public static final String HTTP = HTTP_STRING+"/tm";
	/**
	 * Unlike HTTP, this ends in "/", so callers can append a relative name directly.
	 */
	public static final String HTTPCOURSE = HTTP_STRING+"/tm/course/";

	public static final String CATEGORY_URL = HTTP + "/device/category.do";

	/**
	 * The "!" part is literal path text, so category.do and category!categoryChild.do are two
	 * distinct addresses on the same stem.
	 */
	public static final String CATEGORY_CHILD_URL = HTTP + "/device/category!categoryChild.do";
	
	public static final String LOGIN_URL = HTTP + "/device/login.do";
	
	public static final String PHOTO_URL = HTTP + "/device/photo.do";
	
	public static final String PHOTO_UPLOAD_URL = HTTP + "/device/photo!upload.do";
	
	public static final String CHAT_URL = HTTP + "/device/chat.do";
	
	public static final String TEACHER_URL = HTTP + "/device/teacher!course.do";
	
	public static final String COMMENT_LIST_URL = HTTP + "/device/comment!list.do";
	
	public static final String SUBJECT_URL = HTTP + "/device/subject.do";
	
	public static final String COURSE_URL = HTTP + "/device/course.do";
	
	public static final String COURSE_ELECTIVE_URL = HTTP + "/device/course!elective.do";
	
	public static final String COURSE_EXAM_URL = HTTP + "/device/course_exam!start.do";
	
	public static final String USER_COURSE_URL = HTTP + "/device/user_course.do";
	
	public static final String MICRO_URL = HTTP + "/device/subject!microcourse.do";
	
	public static final String CHANGE_PASSWORD_URL = HTTP + "/device/change_password.do";
	
	public static final String CATCH_EXCEPTION_URL = HTTP + "/device/exception!push.do";
	
	public static final String GET_EXCEPTION_URL = HTTP + "/device/exception!list.do";
	
	public static final String JOIN_URL = HTTP + "/device/group!join.do";
	
	public static final String QUIT_URL = HTTP + "/device/group!quit.do";
	
	public static final String GROUP_URL = HTTP + "/device/group!list.do";
	
	public static final String GROUP_USER_URL = HTTP + "/device/group!user.do";
	
	public static final String EVALUATION_URL = HTTP + "/device/evaluation.do";
	
	public static final String CHAT_SUBMIT_URL = HTTP + "/device/chat!submit.do";
	
	public static final String UPLOAD_AVATAR_URL = HTTP + "/device/upload_avatar.do";
	
	public static final String SYNC_DATA_URL = HTTP + "/device/course!syncData.do";
	
	public static final String SEARCH_URL = HTTP + "/device/search.do";
	
	public static final String VERSION_CHECK_URL = HTTP + "/device/version_check.do";
	
	public static final String DATETIME_URL = HTTP + "/device/datetime.do";
	
	public static final String TEACHER_MORE_URL = HTTP + "/device/teacher.do";
	
	public static final String COMMENT_SEND_URL = HTTP + "/device/comment!send.do";
	
	public static final String PHOTO_DELETE_URL = HTTP + "/device/photo!delete.do";
	
	public static final String ZAN_URL = HTTP + "/device/photo!zan.do";
	
	public static final String PHOTO_ZANCOUNT_URL = HTTP + "/device/photo!zancount.do";
	
	public static final String STUDY_SYNC_URL = HTTP + "/device/study_sync.do";
	
	public static final String CLASS = HTTP + "/device/clazz.do";
	
	public static final String USER_CLASS = HTTP + "/device/user_class.do";
	
	public static final String USER_RECORD_URL = HTTP + "/device/user_record.do";
	
	public static final String CLASS_USER_URL = HTTP + "/device/clazz!user.do";
	
	public static final String USER_STATUS_URL = HTTP + "/device/user_status.do";
	
	public static final String NOTICE_URL = HTTP + "/device/notice.do";
	
	public static final String NOTICE_REGISTER_URL = HTTP + "/device/notice!register.do";
	
	public static final String SEND_NOTICE_URL = HTTP + "/device/notice!send.do";
	
	public static final String COURSE_LIST_URL = HTTP + "/device/course!list.do";
	
	public static final String COURSE_TYPE_URL = HTTP + "/device/course!type.do";
	
	public static final String MANAGER_CLASS = HTTP + "/device/teacher_class.do";
	
	public static final String TEACHING_COURSE_URL = HTTP + "/device/clazz!schedule.do";
	
	public static final String COURSE_UNELECTIVE_URL = HTTP + "/device/course!unelective.do";
	
	public static final String RESOURCE_URL = HTTP + "/device/resource.do";
	
	/**
	 * Built from HTTP_STRING plus "/tm/app" rather than from HTTP, yet it resolves under the same
	 * "/tm" prefix; it names an APK file rather than a .do endpoint.
	 */
	public static final String UPDATE_URL = HTTP_STRING+"/tm/app/CloudClassRoom.apk";
	
	/**
	 * Joins the bare base, giving ".../device/clazz_list.action" without "/tm"; the same holds for
	 * the other ".action" constants here.
	 */
	public static final String CLAZZ_LIST_URL = HTTP_STRING + "/device/clazz_list.action";
	
	public static final String CLAZZ_COURSE_LIST_URL = HTTP_STRING + "/device/clazz_course_list.action";
	
	/**
	 * Goes through HTTP, giving "/tm/device/clazz!course.do", not the ".action" form used by its
	 * neighbours.
	 */
	public static final String CLAZZ_COURSE_URL = HTTP + "/device/clazz!course.do";
	
	public static final String CLAZZ_COURSE_SIGN_URL = HTTP_STRING + "/device/clazz_course_sign.action";
	
	public static final String COURSE_YEAR_URL = HTTP + "/device/course!year.do";
	
	public static final String STUDY_CLASS_APPLY = HTTP + "/device/clazz!sign.do";
	
	/**
	 * Portal page addresses under "/portal", outside both "/tm" and "/device".
	 */
	public static final String RESEARCH_URL = HTTP_STRING + "/portal/index!preview.action";
	
	public static final String CHECK_RESEARCH_URL = HTTP_STRING + "/portal/index!detailPreview.action";
	
	public static final String CHECK_EXAM_URL = HTTP_STRING + "/portal/index!evaluateView.action";
	
	public static final String CHECK_COURSE_URL = HTTP_STRING + "/portal/index!evaluateCourseView.action";
	
	public static final String COURSE_NOTE_URL = HTTP + "/device/course_note.do";
	
	public static final String COURSE_NOTE_SAVE_URL = HTTP + "/device/course_note!save.do";
	
	/**
	 * Writing HttpUrls.HTTP gives the same value as plain HTTP inside this class.
	 */
	public static final String channel_newCourse_url = HttpUrls.HTTP + "/device/channel!newCourse.do";
	
	public static final String channel_hot_url = HttpUrls.HTTP + "/device/channel!hot.do";
	
	/**
	 * TEST_URL and EXAM_URL share the exam_user path but differ in the sub-name after "!".
	 */
	public static final String TEST_URL = HttpUrls.HTTP + "/device/exam_user!getExamList.do";
	
	public static final String EXAM_URL = HttpUrls.HTTP + "/device/exam_user!classExam.do";
	
	public static final String RECOMMEND_SUBJECT_URL = HTTP + "/device/recommend!subject.do";
	
	public static final String RECOMMEND_URL = HTTP + "/device/recommend.do";

    /**
     * Portal addresses built from HTTP_STRING, like the preview pages above.
     */
    public static  final  String COURSE_STRING_URL = HttpUrls.HTTP_STRING + "/portal/index!courseExam.action";

    public static  final  String EXAM_STRING_URL = HttpUrls.HTTP_STRING + "/portal/index!exam.action";

    public static  final  String CHANNEL_URL = HttpUrls.HTTP + "/device/channel.do";
    public static  final  String COURSE_CHANNEL_URL = HttpUrls.HTTP + "/device/channel!course.do";

}
