/*
 * Describes one class resource as a single-file download target of type 1, identified by class id
 * and resource id and grouped by class id. The file goes into the class's shared folder and takes
 * the whole weight of 100.
 */
package com.callerix.cloudclassroom.download;

import android.net.Uri;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.bean.JsonResourceBean;
import com.callerix.cloudclassroom.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ResourceDownloadSource extends BaseDownloadSource {

    private JsonResourceBean.Data resource;

    public ResourceDownloadSource(JsonResourceBean.Data resource) {
        setResource(resource);
    }

    @Override
    public String getTargetId() {
        return getClassId() + "_" + resource.id;
    }

    public String getClassId() {
        return resource.training_class_id + "";
    }

    public String getLocalDir() {
        return MyApplication.getClassSubDir(resource.training_class_id + "").getAbsolutePath() + "/";
    }

    @Override
    public int getType() {
        return 1;
    }

    public List<DownloadInfo> createDefaultInfos() {
        List<DownloadInfo> infos = new ArrayList<>();
        infos.add(createInfo(resource.resource_url, 100));
        return infos;
    }

    public void setResource(JsonResourceBean.Data resource) {
        this.resource = resource;
    }

    DownloadInfo createInfo(String url, int px) {
        Uri uri = Uri.parse(url);
        List<String> paths = uri.getPathSegments();
        // The file name is the URL's last path segment. Prefixing it with the target id keeps
        // resources of one class apart in their shared folder: class 12, resource 34 and
        // ".../files/notes.pdf" give "12_34_notes.pdf".
        String fileName = paths.get(paths.size() - 1);
        String targetId = getTargetId();
        DownloadInfo info = new DownloadInfo();
        info.setType(getType());
        info.setFile_path(getLocalDir() + getTargetId() + "_" + fileName);
        info.setDownload_url(url);
        info.setTarg_id(targetId);
        info.objectJson = JsonUtil.getGson().toJson(resource);
        info.group_id = getClassId();
        // The weight is clamped into 0..100.
        if (px < 0) {
            px = 0;
        }
        int percentage = px > 100 ? 100 : px;
        info.setPercentage(percentage);
        return info;
    }
}
