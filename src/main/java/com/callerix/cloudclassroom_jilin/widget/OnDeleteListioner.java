package com.callerix.cloudclassroom_jilin.widget;

/**
 * Told when a list row's delete action is tapped.
 */
public interface OnDeleteListioner {
	void onDelete(int position);
}
