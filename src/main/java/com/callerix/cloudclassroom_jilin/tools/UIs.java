/*
 * Wraps ToastUtils so callers can pass either a string resource, resolved through ctx, or ready
 * text, with or without a duration. callDialogMsgPositiveButton builds and shows an alert at once,
 * with one button labelled R.string.confirm that calls the caller's listener.
 */
package com.callerix.cloudclassroom_jilin.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom_jilin.R;

/**
 * Short messages: toasts (shown through the main program's ToastUtils) and a one-button alert.
 */
public class UIs {
	/**
	 * The duration goes to ToastUtils unchanged; the two-argument overloads below give none and
	 * use ToastUtils' one-argument show.
	 */
	public static void showToast(Context ctx, int resId, int duration) {
		ToastUtils.show(ctx.getString(resId), duration);
	}

	public static void showToast(Context ctx, String text, int duration) {
		ToastUtils.show(text, duration);
	}

	public static void showToast_bottom(Context ctx, int resId) {
		ToastUtils.show(ctx.getString(resId));
	}

	public static void showToast_bottom(Context ctx, String text) {
		ToastUtils.show(text);
	}

	public static void callDialogMsgPositiveButton(Context ctx, int msgId, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(ctx).setMessage(msgId).setPositiveButton(R.string.confirm, listener).show();
	}
}
