package com.callerix.cloudclassroom_jilin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.tools.NetWorkUtil;

/**
 * Network changes: when the network turns to mobile data and the user has not answered yet
 * (mark 0), the course screen playing (MyApplication's study handler) is told to ask
 * (message 999, its TURN_SCREEN).
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Handler handler = MyApplication.getStudyhandler();
		if (NetWorkUtil.getInstance(context).isMPNetwork() == 2 && MyApplication.getMark() == 0 && handler != null) {
			handler.sendEmptyMessage(999);
		}
	}
}
