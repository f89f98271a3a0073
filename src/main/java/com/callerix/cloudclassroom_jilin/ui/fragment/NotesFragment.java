/*
 * Lets the user view and save a per-course text note inside the course detail screen. On attach it
 * copies the course type and two height values from the hosting CourseDetailOneActivity.
 * onCreateView then sizes the note area from those heights, starts a POST that fills the editor
 * with the stored note, and reports its scroll container's height back to the activity after a
 * short delay. The save button posts the edited text only when the local database shows the user
 * has joined the course and the network is up; the loading dialog is shown before each request and
 * dismissed in both callbacks.
 */
package com.callerix.cloudclassroom_jilin.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.callerix.cloudclassroom_jilin.ui.CourseDetailOneActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

@TargetApi(3)
@SuppressLint("NewApi")
public class NotesFragment extends BaseFragment implements View.OnClickListener {
	private CourseDetailOneActivity parentActivity;
	private int courseware_type;
	private LinearLayout ll_scroll;
	private int ohterHeight, otherHeightTop;//其它空间高度
	private TextView tv_save;
	private EditText et_advise;
	private RelativeLayout rl_note;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be CourseDetailOneActivity, or a ClassCastException is
		// thrown here. The values below are copied once at attach, so later changes in the
		// activity are not seen by this fragment.
		parentActivity = (CourseDetailOneActivity) getActivity();
		courseware_type = parentActivity.courseware_type;
		ohterHeight = parentActivity.ohterHeight;
		otherHeightTop = parentActivity.otherHeightTop;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View notesView = mInflater.inflate(R.layout.fragment_note, null);
		tv_save = (TextView) notesView.findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);

		et_advise = (EditText) notesView.findViewById(R.id.et_advise);
		rl_note = (RelativeLayout) notesView.findViewById(R.id.rl_note);

		ll_scroll = (LinearLayout) notesView.findViewById(R.id.ll_scroll);

		int Height = MyApplication.getHeight();
		int Width = MyApplication.getWidth();
		// The note box spans the full screen width, and its height is ohterHeight minus
		// otherHeightTop; for example, 1200 and 200 give a box 1000 px tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Width, (ohterHeight - otherHeightTop));
		rl_note.setLayoutParams(params);

		// Without a network no fetch runs, so the editor starts empty and the save button stays
		// enabled.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			getNotes();
		} else {
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}

		// The 300 ms delay lets layout finish first, because getHeight returns 0 before the view
		// has been measured; the height is passed to the activity under index 4.
		ll_scroll.postDelayed(new Runnable() {
			@Override
			public void run() {
				parentActivity.setHeight(4, ll_scroll.getHeight());
			}
		}, 300);

		et_advise.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent containers from taking over the drag, so the EditText can
				// scroll its own text. Returning false keeps normal handling such as cursor
				// placement and focus.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		return notesView;
	}

	/**
	 * 从服务器获取笔记
	 */
	private void getNotes() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("course_id", parentActivity.course_id);

		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://www.portal.example/tm/device/course_note.do",
				params,
				new RequestCallBack<String>() {
					private String result;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();
						result = responseInfo.result;
						// The whole response body is placed in the editor as the note, without
						// parsing.
						et_advise.setText(result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						dialog_loading.dismiss();
						result = "";
						// Once loading fails, saving is disabled so the empty editor cannot be
						// posted over the stored note. Nothing re-enables the button for the life
						// of this view.
						tv_save.setEnabled(false);
						UIs.showToast_bottom(ctx, R.string.network_not_available);
					}
				});
	}

	/**
	 * 向服务器提交笔记
	 *
	 * @param note 笔记内容
	 */
	private void setNotes(String note) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("course_id", parentActivity.course_id);
		params.addBodyParameter("note", note);

		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://www.portal.example/tm/device/course_note!save.do",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();
						// Only a body of exactly "1" counts as saved; any other body shows the
						// error toast.
						if (responseInfo.result.equals("1")) {
							UIs.showToast(ctx, R.string.note_save_ok, 0);
						} else {
							UIs.showToast(ctx, R.string.note_save_err, 0);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						dialog_loading.dismiss();
						UIs.showToast_bottom(ctx, R.string.network_not_available);
					}
				});
	}

	/*自定义一个按下拖动到上面时的Touch监听*/
	private class TouchListenerImpl implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Reads the Y position of down and move events into locals and always returns false,
			// so each event continues to normal handling.
			int scrollY = 0;
			int downY;
			int moveY;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//对于ACTION_DOWN
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					//对于ACTION_MOVE
					moveY = (int) event.getY();
					int scrollYY = view.getScrollY();
					break;

			}
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_save:
				/*保存*/
				CourseBean mCourse = parentActivity.mCourse;
				/*检查用户是否已经加入课程*/
				boolean userCourseHave = dbHelper.isUserCourseHave(mCourse.getCourseId());

				if (userCourseHave) {
					if (netWorkUtil.isNetworkAvailable()) {
						String note = et_advise.getText().toString();
						dialog_loading.show();
						setNotes(note);
					} else {
						UIs.showToast_bottom(ctx, R.string.network_not_available);
					}
				} else {
					UIs.showToast(ctx, R.string.tv_jion_course, 0);
				}
				break;
		}
	}
}
