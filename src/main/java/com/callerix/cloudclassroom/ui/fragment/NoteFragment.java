/*
 * Loads and saves a text note for one course. The course is passed in through the arguments bundle
 * and read back in onCreate; initViewData then requests the stored note, and the save button posts
 * the edited text. Both requests go through NetworkRequest with this fragment as the callback, and
 * the request code decides whether a reply fills the text field or shows a toast.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;

import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class NoteFragment extends BaseFragment {

    @Bind(R.id.ed_content)
    EditText edContent;
    /**
     * Read from the arguments in onCreate; both requests need it for course_id, so neither may run
     * before onCreate.
     */
    private CourseBean course;
    @Bind(R.id.btn_save)
    Button btnSave;

    /**
     * These codes tell load and save responses apart in the shared onResult and onError
     * callbacks.
     */
    private final int loadRequestCode = 0;
    private final int saveRequestCode = 1;

    /**
     * The framework recreates the fragment through this constructor; the course comes back from
     * the arguments in onCreate.
     */
    public NoteFragment() {
    }

    /**
     * Puts the course in the arguments rather than a field, so it survives when the framework
     * recreates the fragment with the empty constructor.
     */
    public NoteFragment(CourseBean course) {
        Bundle args = new Bundle();
        args.putSerializable("course", course);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        course = (CourseBean) getArguments().getSerializable("course");
    }

    @Override
    public void initViewData() {
        requestNote();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note;
    }

    void requestNote() {
        RequestParams params = ApiParams.userParams();
        params.setUri("https://www.course-portal.example/tm/device/course_note.do");
        params.addParameter("course_id", course.getCourseId());
        NetworkRequest.getInstance().post(loadRequestCode, params, this);
    }

    void saveNote(String note) {
        RequestParams params = ApiParams.userParams();
        params.setUri("https://www.course-portal.example/tm/device/course_note!save.do");
        params.addParameter("note", note);
        params.addParameter("course_id", course.getCourseId());
        NetworkRequest.getInstance().post(saveRequestCode, params, this);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        // A load reply fills the editor with the JSON's note field; a parse failure is printed and
        // leaves the editor as it was.
        if (result.requestCode == loadRequestCode) {
            try {
                String note = JsonUtil.parse(result.resultString).getField("note").asString();
                edContent.setText(note);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result.requestCode == saveRequestCode) {
            ToastUtils.show("保存成功！");
        }
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
        // Only save failures are shown, and not when the error code is the no-network one.
        if (error.requestCode == saveRequestCode && error.errorCode != NetResultBean.CODE_ERROR_NONET) {
            ToastUtils.show(error.resultMessage);
        }
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked() {
        // Saves the whole text as it is, including an empty string.
        String content = edContent.getText().toString();
        saveNote(content);
    }
}
