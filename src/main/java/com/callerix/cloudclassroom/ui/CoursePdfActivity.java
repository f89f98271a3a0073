/*
 * Shows the first courseware file of a course as a PDF. The scorm and course extras build a
 * CoursewareDownloadSource, and only its first DownloadInfo is used. On an io thread the local
 * file is reused if it exists, otherwise it is downloaded synchronously to file_path. The result
 * is opened with MuPDFCore on the main thread and its pages are shown in the list. release cancels
 * the pending work.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.PdfRecyclerAdapter;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.download.CoursewareDownloadSource;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.pdf.MuPDFCore;

import java.io.File;

import org.xutils.http.RequestParams;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;
import rx.Subscription;

public class CoursePdfActivity extends BaseActivity {

    @Bind(R.id.recyclerView) RecyclerView recyclerView;

    private CourseBean course;
    private ScormBean scorm;
    private Subscription loadSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initViewData() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        scorm = (ScormBean) intent.getSerializableExtra("scorm");
        course = (CourseBean) intent.getSerializableExtra("course");

        CoursewareDownloadSource source = new CoursewareDownloadSource(course, scorm);
        // get(0) requires the source to produce at least one entry; an empty list throws here.
        DownloadInfo downloadInfo = source.getDownloadInfos().get(0);
        // 本地文件不存在时先下载，再在主线程打开 PDF
        loadSubscription = Observable.just(downloadInfo).map(new rx.functions.Func1<DownloadInfo,File>() {
            @Override
            public File call(DownloadInfo info) {
                try {
                    File result = new File(info.getFile_path());
                    if (!result.exists()) {
                        RequestParams params = new RequestParams(info.download_url);
                        params.setSaveFilePath(info.file_path);
                        params.setAutoResume(false);
                        result = NetworkRequest.getInstance().getHttpManager().getSync(params, File.class);
                    }
                    return result;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    return null;
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(File s) {
                // A null file skips openPdf, and a null core shows the parse-failure toast.
                MuPDFCore core = s != null ? openPdf(s.getAbsolutePath()) : null;
                if (core != null) {
                    recyclerView.setAdapter(new PdfRecyclerAdapter(core));
                }else{
                    ToastUtils.show("解析失败！");
                }
            }
        });


    }




    /**
     * Returns the core only when the document has at least one page; a zero-page file gives null,
     * and if the constructor throws, core is still null and null is returned.
     */
    MuPDFCore openPdf(String path)
    {
        MuPDFCore core = null;
        try
        {
            core = new MuPDFCore(this, path);
            if (core != null && core.countPages() >= 1)
            {
                return core;
            }
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return core;
    }

    @Override
    public void release() {
        if (loadSubscription != null) {
            // Stops the main-thread callback from setting an adapter after the activity is
            // released.
            loadSubscription.unsubscribe();
        }
        super.release();
    }

}
