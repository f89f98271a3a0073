/*
 * Integer download states from 0 to 7, with 0 meaning no download; WAIT_PAUSE and PAUSE_WAIT add
 * codes 6 and 7 after DOWNLOAD_COMPLETE.
 */
package com.callerix.cloudclassroom_jilin;

public class DownloadStatus {
	public static final int NO_DOWNLOAD = 0;
	public static final int WAIT = 1;
	public static final int INIT = 2;
	public static final int DOWNLOADING = 3;
	public static final int PAUSE = 4;
	public static final int DOWNLOAD_COMPLETE = 5;
	
	public static final int WAIT_PAUSE = 6;
	public static final int PAUSE_WAIT = 7;
}
