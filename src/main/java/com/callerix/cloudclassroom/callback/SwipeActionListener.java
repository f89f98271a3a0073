/*
 * Receives a swiped row's top and delete taps; CourseAdapter passes the row position.
 */
package com.callerix.cloudclassroom.callback;

import android.view.View;

public interface SwipeActionListener {
    void onTop(View view, Object... objects);
    void onDelete(View view, Object... objects);
}
