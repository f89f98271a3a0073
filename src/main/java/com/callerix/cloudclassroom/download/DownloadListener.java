/*
 * Receives each status or progress change of a download group.
 */
package com.callerix.cloudclassroom.download;

public interface DownloadListener {
    void onInfoChanged(DownloadInfo info);
}
