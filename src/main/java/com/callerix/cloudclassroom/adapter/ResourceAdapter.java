/*
 * Shows downloadable course resources in a RecyclerView through BaseQuickAdapter, and each row
 * carries its own download source and presenter. On bind the holder first builds a
 * ResourceDownloadSource and DownloadPresenter for its position. The base bind then calls convert,
 * which fills the row and asks the presenter to refresh, and the presenter reports back through
 * the holder's DownloadViewCallback methods. Tapping a row opens a finished file in X5ReadActivity
 * or otherwise passes the tap to the presenter, and the download icon always passes it on.
 */
package com.callerix.cloudclassroom.adapter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.JsonResourceBean;
import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.download.DownloadPresenter;
import com.callerix.cloudclassroom.download.DownloadStatusText;
import com.callerix.cloudclassroom.download.DownloadViewCallback;
import com.callerix.cloudclassroom.download.ResourceDownloadSource;
import com.callerix.cloudclassroom.ui.BaseActivity;
import com.callerix.cloudclassroom.ui.X5ReadActivity;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom.view.CommonDialog;

import java.util.List;

public class ResourceAdapter extends BaseQuickAdapter<JsonResourceBean.Data, ResourceAdapter.ResouceViewHolder> {
    public ResourceAdapter(@Nullable List<JsonResourceBean.Data> data) {
        super(R.layout.item_resource, data);
    }

    @Override
    protected void convert(ResouceViewHolder holder, JsonResourceBean.Data data) {
        fillItemView(holder, data);
    }

    /**
     * Plain suffix match on the whole string, so "pdf" matches "x.pdf" and equally "mypdf"; a null
     * string throws.
     */
    public boolean endsWithAny(String s, String... ss) {
        for (String suffix : ss) {
            if (s.endsWith(suffix))
                return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(ResouceViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    /**
     * initDownload must run before super.onBindViewHolder, because convert and fillItemView use
     * the holder's downloadRequest and downloadController. Every bind replaces both with fresh
     * objects.
     */
    public void bindItemView(final ResouceViewHolder holder, final int p) {
        holder.initDownload();
        super.onBindViewHolder(holder, p);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JsonResourceBean.Data data = getItem(p);
                // Only the first DownloadInfo of the row's request is checked, and its file_path
                // is what the reader opens.
                DownloadInfo info = holder.downloadRequest.getDownloadInfos().get(0);
                // 已下载完成则直接打开
                if (info.status == 5) {
                    X5ReadActivity.withFilePath(BaseActivity.buildWithTitle(view.getContext(), data.resource_name),info.file_path)
                            .start(X5ReadActivity.class);
                } else {
                    holder.downloadController.onClickCurrent();
                }
            }
        });

        // The icon skips the open-file check and always hands the click to the presenter.
        holder.getView(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.downloadController.onClickCurrent();
            }
        });
    }

    protected void fillItemView(ResouceViewHolder holder, JsonResourceBean.Data data) {
        // Takes the item at the holder's adapter position rather than the data argument.
        holder.downloadRequest.setResource(getItem(holder.getAdapterPosition()));

        // The first matching suffix group wins, in order: pdf, office formats, mp3 or mp4, and
        // otherwise the generic icon.
        if (endsWithAny(data.resource_url, "pdf"))
            holder.setImageResource(R.id.iv_logo, R.mipmap.file_pdf);
        else if (endsWithAny(data.resource_url, "doc", "docx", "xls", "xlsx", "ppt", "pptx"))
            holder.setImageResource(R.id.iv_logo, R.mipmap.file_word);
        else if (endsWithAny(data.resource_url, "mp3", "mp4"))
            holder.setImageResource(R.id.iv_logo, R.mipmap.file_play);
        else holder.setImageResource(R.id.iv_logo, R.mipmap.file_other);
        holder.setText(R.id.tv_title, data.resource_name);
        holder.setText(R.id.tv_time, data.create_time);
        // Lets the presenter set the download widgets and size label, which the code above leaves
        // untouched.
        holder.downloadController.refresh();
    }

    /**
     * Row holder that is also the download view callback; initDownload replaces its two fields on
     * every bind.
     */
    public class ResouceViewHolder extends BaseViewHolder implements DownloadViewCallback {
        private ResourceDownloadSource downloadRequest;
        private DownloadPresenter downloadController;

        public ResouceViewHolder(View view) {
            super(view);

        }

        void initDownload() {
            JsonResourceBean.Data data = getItem(getAdapterPosition());
            downloadRequest = new ResourceDownloadSource(data);
            downloadController = new DownloadPresenter(downloadRequest, this);
        }

        /**
         * Restores the not-downloaded look: download icon, hidden empty progress bar, hidden
         * status text and, through formatSize(-1), an unknown size.
         */
        @Override
        public void reset() {
            setImageResource(R.id.iv_download, R.mipmap.file_ico_download);
            setProgress(R.id.progressBar, 0);
            getView(R.id.progressBar).setVisibility(View.INVISIBLE);
            setVisible(R.id.tv_download_status, false);
            setText(R.id.tv_size, formatSize(-1));
        }

        /**
         * Returning true reports the click as handled here. For status 5 a confirmation opens: its
         * positive button deletes the download and posts an empty JsonResourceBean.Data, and its
         * negative button only dismisses.
         */
        @Override
        public boolean onClickIntercept(int status) {
            // 已下载的资源点击时询问是否删除
            if (status == 5) {
                CommonDialog build = new CommonDialog.Builder(itemView.getContext())
                        .setTitle("提示")
                        .setMessage("是否确定删除该资源?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                downloadController.deleteDownload();
                                dialogInterface.dismiss();
                                // The empty Data object serves as a signal; bus subscribers
                                // receive it by its type.
                                EventBusUtil.bus.post(new JsonResourceBean.Data());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                // Not cancelable, so the back key and outside taps do not close it and one of the
                // two buttons must be used.
                build.setCancelable(false);
                build.show();
                return true;
            }
            return false;
        }

        @Override
        public void render(DownloadInfo info) {
            switch (info.getStatus()) {
                case 0:
                    break;
                case 2:
                case 3:
                case 4:
                    getView(R.id.progressBar).setVisibility(View.VISIBLE);
                    setVisible(R.id.tv_download_status, true);
                    setText(R.id.tv_download_status, DownloadStatusText.getStatusText(info.getStatus()));
                    setProgress(R.id.progressBar, info.progress);
                    setText(R.id.tv_size, formatSize(info.max_size));
                    if (info.getStatus() == 2) {
                        setImageResource(R.id.iv_download, R.mipmap.file_ico_download2);
                        setText(R.id.tv_download_status, info.progress + "%");
                    } else if (info.getStatus() == 4) {
                        setImageResource(R.id.iv_download, R.mipmap.file_ico_waiting);
                    } else if (info.getStatus() == 3) {
                        setImageResource(R.id.iv_download, R.mipmap.file_ico_pause);
                    }
                    break;
                case 5:
                    setText(R.id.tv_size, formatSize(info.max_size));
                    setImageResource(R.id.iv_download, R.mipmap.file_ico_dele);
                    break;
            }
        }
    }


    /**
     * A negative size is shown as unknown; any other size goes through FileUtils.formatSize,
     * behind the same label.
     */
    String formatSize(long size) {
        return "文件大小：" + (size < 0 ? "未知" : FileUtils.formatSize(size));
    }
}
