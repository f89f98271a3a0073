/*
 * Describes a download target: its rows, id, local folder and type code.
 */
package com.callerix.cloudclassroom.download;

import java.util.List;

public interface DownloadSource {

    List<DownloadInfo> getDownloadInfos();

    String getTargetId();

    String getLocalDir();

    int getType();
}
