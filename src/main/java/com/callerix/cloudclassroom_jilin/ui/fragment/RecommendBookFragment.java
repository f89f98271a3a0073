/*
 * Lists recommended books for the current course from a books.xml manifest. The manifest is
 * downloaded into the directory for course_no and parsed into RecommendBook items, which
 * RecommendBookAdapter shows. If the download fails but an earlier copy is on disk, that copy is
 * used instead. Tapping a book opens MiniReadActivity on an HTML page built from the course folder
 * and the book's url field.
 */
package com.callerix.cloudclassroom_jilin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.adapter.RecommendBookAdapter;
import com.callerix.cloudclassroom_jilin.bean.RecommendBook;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.callerix.cloudclassroom_jilin.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_jilin.ui.MiniReadActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class:RecommendBookFragment
 */
public class RecommendBookFragment extends BaseFragment {

    private CourseDetailOneActivity mActivity;
    private ListView mView;
    private String course_no; //课程文件夹名称
    private ArrayList<RecommendBook> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires CourseDetailOneActivity as host; course_no is copied once here and
        // used for both the download and the local path.
        mActivity = (CourseDetailOneActivity) getActivity();
        course_no = mActivity.course_no;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must itself be a ListView for this cast to succeed.
        mView = (ListView) View.inflate(getActivity(), R.layout.fragment_recommendbook, null);
        mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, MiniReadActivity.class);
                // The page path is the course folder, then "/books/", the book's url value and
                // ".html"; for example, course "c01" and url "b1" give tm/course/c01/books/b1.html
                // on the portal.
                intent.putExtra("read_url", "http://www.portal.example/tm/course/" +mActivity.course_no+
                                            "/books/" +mList.get(position).getUrl()+".html");
                intent.putExtra("title","详情");
                intent.putExtra("isShare",false);
                startActivity(intent);
            }
        });
        getRecBookManifest();
        return mView;
    }

    /**
     * Runs from a download callback and builds a new list and a new adapter on every call, so it
     * replaces whatever was shown before.
     */
    private void initData() {
        if (dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
        paresManinfest();
        RecommendBookAdapter bookAdapter = new RecommendBookAdapter(mActivity, mList);
        mView.setAdapter(bookAdapter);
    }

    //获取书籍详情列表XML文件
    private void getRecBookManifest() {

        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        final String url = "http://www.portal.example/tm/course/" + course_no + "/books.xml";
        final String courseFile = MyApplication.getCourseDir(course_no) + "/books.xml";
        // The download writes to the same path that paresManinfest reads afterwards.
        netWorkUtil.getHttp().download(url, courseFile,new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                initData();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed download still shows the books when an older manifest is cached; the
                // toast appears only when no file exists.
                if (fileIsExists(courseFile)) {
                    initData();
                }else{
                    if (dialog_loading.isShowing()) {
                        dialog_loading.dismiss();
                    }
                    UIs.showToast_bottom(ctx, R.string.network_not_available);
                }
            }
        });
    }

    //判断文件是否存在
    public boolean fileIsExists(String path){
        // Returns false both when the file is absent and when the check itself throws.
        try{
            File f=new File(path);
            if(!f.exists()){
                return false;
            }

        }catch (Exception e) {
            return false;
        }
        return true;
    }


    //解析XML文件
    public void paresManinfest() {
        mList = new ArrayList<>();
        String xx = MyApplication.getCourseDir(mActivity.course_no)+"/books.xml";
        // Every book element in the file is returned, whatever its position in the tree.
        NodeList nodel = mActivity.parse.xParser(xx, "book");
        for (int i = 0; i < nodel.getLength(); i++) {
            Element elt = (Element) nodel.item(i);
            Node node = elt.getParentNode();
            // Only books that are direct children of a books element are kept, so book elements
            // nested anywhere else are skipped.
            if (node.getNodeName().equals("books")) {
                String title = getItemChild(elt, "name");
                String author = getItemChild(elt, "author");
                String press = getItemChild(elt, "press");
                String publication_time = getItemChild(elt, "publication_time");
                String price = getItemChild(elt, "price");
                String logo = getItemChild(elt, "logo");
                String url = getItemChild(elt, "url");

                // The constructor takes press first; the title comes from the name tag.
                RecommendBook book = new RecommendBook(press,title,author,publication_time,price,logo,url);
                mList.add(book);
            }
        }
    }

    public String getItemChild(Element el, String name) {
        // Takes the first matching descendant, which may sit deeper than a direct child. A missing
        // tag or an element with no content yields "", so a book with no price element gets an
        // empty price.
        Element elt = (Element) el.getElementsByTagName(name).item(0);
        if (elt == null || elt.getFirstChild() == null) {
            return "";
        }
        return elt.getFirstChild().getNodeValue();
    }
}
