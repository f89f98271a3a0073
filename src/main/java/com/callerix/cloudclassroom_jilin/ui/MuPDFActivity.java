/*
 * An activity that only inflates the activity_mu_pdf layout on creation and adds no logic of its
 * own.
 */
package com.callerix.cloudclassroom_jilin.ui;

import android.app.Activity;
import android.os.Bundle;

import com.callerix.cloudclassroom_jilin.R;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mu_pdf);
	}

}
