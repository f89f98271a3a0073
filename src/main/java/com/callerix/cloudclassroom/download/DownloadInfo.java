package com.callerix.cloudclassroom.download;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One file of a download group, stored in table download_info. type 0 is courseware and 1 a
 * class resource; status is 0..5 as in DownloadStatusText; percentage is this file's share of 100
 * and progress the part of that share already downloaded. The key is targ_id_deputy (target id and
 * file index, set by DownloadTask), not an auto-increment number: DbManager.saveDownload deletes the
 * row and then saves it again, which must insert it anew.
 */
@Table(name = "download_info")
public class DownloadInfo implements Cloneable {
    public int type;
    public String targ_id;
    @Id
    public String targ_id_deputy;
    public String group_id;
    public int status;
    public int progress;
    public int percentage;
    public long max_size;
    public long cur_size;
    public String file_path;
    public String download_url;
    public String objectJson;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getTarg_id() {
        return targ_id;
    }

    public void setTarg_id(String targ_id) {
        this.targ_id = targ_id;
    }

    public void setTarg_id_deputy(String targ_id_deputy) {
        this.targ_id_deputy = targ_id_deputy;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public DownloadInfo clone() {
        try {
            return (DownloadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
