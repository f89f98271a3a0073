/*
 * Returns the stored download rows for a source's target id and type when any exist, otherwise the
 * subclass's freshly built default rows, which are not saved here.
 */
package com.callerix.cloudclassroom.download;

import com.callerix.cloudclassroom.db.DbManager;

import java.util.List;

public abstract class BaseDownloadSource implements DownloadSource {
    @Override
    public final List<DownloadInfo> getDownloadInfos() {
        List<DownloadInfo> infos = DbManager.getInstance().findDownloadsByTarget(getTargetId(), getType());
        if (infos == null || infos.size() <= 0) {
            infos = createDefaultInfos();
        }
        return infos;
    }

    public abstract List<DownloadInfo> createDefaultInfos();
}
