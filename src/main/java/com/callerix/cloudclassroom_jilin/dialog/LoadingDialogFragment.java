/*
 * Shows a loading indicator. onCreateDialog builds a plain Dialog with the mydialog style and the
 * dialog_loading layout, and the user is allowed to dismiss it.
 */
package com.callerix.cloudclassroom_jilin.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.callerix.cloudclassroom_jilin.R;

public class LoadingDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog=new Dialog(getActivity(), R.style.mydialog);
		dialog.setContentView(R.layout.dialog_loading);
		// Being cancelable lets the back key close the dialog, so callers cannot count on it
		// staying up until their work ends.
		dialog.setCancelable(true);
		return dialog;
	}
}
