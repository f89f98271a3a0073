package com.callerix.cloudclassroom.callback;

/**
 * Adds a screen's layout id (getLayoutId) and init (initViewData) to network callbacks, plus the request
 * hooks onRequestStart (a request is about to be sent from the main thread) and onRequestEnd (its
 * result or error has been delivered), and
 * isReleased (true once the callback is gone, so no request is sent).
 */
public interface LearnStateCallback extends NetCallback {

    int getLayoutId();

    boolean isReleased();

    void initViewData();

    void onRequestStart();

    void onRequestEnd();
}
