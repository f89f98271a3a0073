/*
 * Shows a course's comments in a RecyclerView inside a SmartRefreshLayout, with a dialog for
 * rating and commenting. A header either invites the user to rate the course or shows the user's
 * own score. Every server call goes through NetworkRequest with this fragment as the callback. The
 * request code tells onResult what to do with the reply: 1 replaces the list, 2 appends a page,
 * and 3 confirms a submitted comment and reloads. showComments parses each reply, keeps the user's
 * own comment in myComment and redraws the header from it. The course comes from fragment
 * arguments set by the constructor.
 */
package com.callerix.cloudclassroom.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.EvaluateAdapter;
import com.callerix.cloudclassroom.bean.Comment;
import com.callerix.cloudclassroom.bean.CommentBean;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.DisplayUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class EvaluateFragment extends BaseFragment {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.eas_refresh)
    SmartRefreshLayout easRefresh;
    private EvaluateAdapter adapter;
    /**
     * Accumulated pages of comments in server order. The last one's id is the cursor for the next
     * page, and the adapter is handed this same list.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * The current user's comment from the latest reply; a non-null realname marks the course as
     * already rated.
     */
    private Comment myComment;
    private View evaluateView;
    private View evaluatedMeView;
    /**
     * Created on first use and then reused, so its listeners and views are set up only once.
     */
    private Dialog dialog;
    private CourseBean course;

    /**
     * The framework recreates the fragment through this constructor; the course comes back from
     * the arguments in onCreate.
     */
    public EvaluateFragment() {
    }

    public EvaluateFragment(CourseBean course) {
        Bundle args = new Bundle();
        args.putSerializable("course", course);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding a serialized CourseBean under "course"; loadComments and
        // submitComment take the course id from it.
        course = (CourseBean) getArguments().getSerializable("course");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_evaluate;
    }

    @Override
    public void initViewData() {
        initList();
        // An empty cid asks for the first page.
        loadComments("");
    }

    void initList() {
        easRefresh.setEnableFooterTranslationContent(true);
        easRefresh.setEnableRefresh(true);
        easRefresh.setEnableHeaderTranslationContent(true);
        easRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadComments("");
            }
        });
        easRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Loads the page after the id of the last comment shown. With nothing loaded there
                // is no cursor, so the footer is simply closed.
                if (comments.size() > 0) {
                    loadComments("" + comments.get(comments.size() - 1).getId());
                } else {
                    easRefresh.finishLoadmore();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EvaluateAdapter();
        //添加head
        View header = View.inflate(getContext(), R.layout.item_evaluate_head, null);

        evaluateView = header.findViewById(R.id.ll_evaluate);
        RatingBar ratingBar = (RatingBar) header.findViewById(R.id.ratingBar);
        evaluatedMeView = header.findViewById(R.id.ll_evaluate_me);
        View view_edit = header.findViewById(R.id.tv_edit);

        // The edit link opens the dialog with no preset rating; if the user has already commented,
        // showRatingDialog still fills in their score and text.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showRatingDialog(0);
            }
        };

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The header bar only picks the starting value. It is reset to 0 and the touched
                // value goes to the dialog, so touching the fourth star opens the dialog preset to
                // 4.
                ratingBar.setRating(0);
                showRatingDialog((int) v);
            }
        });
        view_edit.setOnClickListener(listener);
        refreshMyEvaluation();

        adapter.addHeaderView(header);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    //由myComment控制展示评论还是变成评论
    void refreshMyEvaluation() {
        // Rated when the reply carried a comment with a realname. The header then shows the user's
        // score instead of the rating prompt.
        if (myComment != null && myComment.getRealname() != null) {//已评价
            evaluateView.setVisibility(View.GONE);
            evaluatedMeView.setVisibility(View.VISIBLE);
            // Cast to whole stars, so a score of 4.5 would show as 4.
            int myRating = (int) myComment.getScore();
            RatingBar rb = (RatingBar) evaluatedMeView.findViewById(R.id.ratingBar_me);
            rb.setRating(myRating);
        } else {//未评价
            evaluateView.setVisibility(View.VISIBLE);
            evaluatedMeView.setVisibility(View.GONE);
        }
    }

    /**
     * @param rating 默认评分
     */
    void showRatingDialog(final int rating) {
        if (dialog == null) {
            int w = DisplayUtil.getScreenWidth();
            // The dialog is three quarters of the screen wide; on a 1080-pixel-wide screen that is
            // 1080 * 3 / 4 = 810.
            final int dialogW = w * 3 / 4;
            dialog = new Dialog(getContext(), R.style.inputDialog);
            dialog.setContentView(R.layout.popup_evaluate);
            Window win = dialog.getWindow();
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = dialogW;
            win.setAttributes(lp);
            final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
            final TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
            final EditText commentView = (EditText) dialog.findViewById(R.id.et_comment);
            Button submitBtn = (Button) dialog.findViewById(R.id.btn_sub);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar bar, float v, boolean b) {
                    // Values below 1 are raised to 1, so the lowest selectable rating is one star.
                    // The title text follows the value.
                    if (v < 1) {
                        v = 1;
                        ratingBar.setRating(v);
                    }
                    int rt = (int) v;
                    titleView.setText(getRatingText(rt));
                }
            });
            submitBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String comment = commentView.getText().toString();
                    // Empty text is rejected with a toast and the dialog stays open. The star
                    // count is cast to int, so any half star is dropped.
                    if (!TextUtils.isEmpty(comment)) {
                        submitComment((int) ratingBar.getRating(), comment);
                    } else {
                        ToastUtils.show("评价内容不能为空！");
                    }
                }
            });
        }
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        // Runs on every show. The caller's preset is applied first; if the user has rated before,
        // their score, title text and comment text override it.
        ratingBar.setRating(rating);
        if (myComment != null && myComment.getRealname() != null) {//已评论
            final TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
            final EditText commentView = (EditText) dialog.findViewById(R.id.et_comment);
            int myRating = (int) myComment.getScore();
            ratingBar.setRating(myRating);
            titleView.setText(getRatingText(myRating));
            commentView.setText(myComment.getComment());
        }
        dialog.show();
    }

    /**
     * Maps 1 to 5 stars to the strings eva_one to eva_five; any other value, such as 0, gives an
     * empty title.
     */
    String getRatingText(int rating) {
        String ratingText = "";
        switch (rating) {
            case 1:
                ratingText = getContext().getResources().getString(R.string.eva_one);
                break;
            case 2:
                ratingText = getContext().getResources().getString(R.string.eva_two);
                break;
            case 3:
                ratingText = getContext().getResources().getString(R.string.eva_three);
                break;
            case 4:
                ratingText = getContext().getResources().getString(R.string.eva_four);
                break;
            case 5:
                ratingText = getContext().getResources().getString(R.string.eva_five);
                break;
        }
        return ratingText;
    }

    /*获取评论列表*/
    void loadComments(String cid) {
        // An empty cid means a fresh first page (code 1, which clears the list). Otherwise cid is
        // the last comment's id, and code 2 appends the page.
        int requestCode = TextUtils.isEmpty(cid) ? 1 : 2;//下啦or加载下一页
        RequestParams params = ApiParams.commentListParams(TextUtils.isEmpty(cid), "" + course.getCourseId(), cid);
        NetworkRequest.getInstance().post(requestCode, params, this);
    }

    /*提交评价*/
    void submitComment(int star, String comment) {
        RequestParams params = ApiParams.sendCommentParams("" + course.getCourseId(), comment, "" + star);
        // Code 3 is handled in onResult and, on failure, also in onError.
        NetworkRequest.getInstance().post(3, params, this);
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        // Both indicators are closed whatever the code, so no spinner is left running after a
        // reply.
        easRefresh.finishLoadmore();
        easRefresh.finishRefresh();
        if (result.requestCode == 1) {//获取评论列表
            // Cleared only after the new first page has arrived, so the old list stays visible
            // during a pull-to-refresh.
            comments.clear();
            showComments(result.resultString);
        } else if (result.requestCode == 2) {//获取下一页评论列表
            showComments(result.resultString);
        } else if (result.requestCode == 3) {//提交评论
            // On a successful submit the dialog closes and the server message is shown. The list
            // then reloads from page one so the new comment and myComment appear.
            dialog.dismiss();
            ToastUtils.show(result.resultMessage);
            loadComments("");//刷新列表
        }
    }

    @Override
    public void onError(NetResultBean.ResultError error) {
        super.onError(error);
        easRefresh.finishLoadmore();
        easRefresh.finishRefresh();
        switch (error.requestCode) {
            case 3:
                // A failed submit goes to onResult too, so it also closes the dialog, shows the
                // message and reloads. Errors for codes 1 and 2 only stop the indicators.
                onResult(error);
                break;
        }
    }

    //展示评论
    void showComments(String json) {
        // Parses the whole reply each time. Every page replaces myComment, while commentList,
        // which may be null, is appended to comments.
        CommentBean commentBean = new Gson().fromJson(json, CommentBean.class);
        List<Comment> commentList = commentBean.getComment();
        myComment = commentBean.getMycomment();
        if (commentList != null) {
            comments.addAll(commentList);
        }
        refreshMyEvaluation();
        // Hands the adapter the accumulated list, so it shows all pages loaded so far.
        adapter.setNewData(comments);
    }

}
