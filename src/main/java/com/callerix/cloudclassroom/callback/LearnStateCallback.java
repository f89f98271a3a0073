package com.callerix.cloudclassroom.callback;

/**
 * Adds a screen's layout id (getStatus) and init (onStart2) to network callbacks, plus the request
 * hooks onFinish (a main-thread request starts: show loading) and onCancel2 (it has ended), and
 * isReady (true once the callback is gone, so no request is sent).
 */
public interface LearnStateCallback extends NetCallback {

    int getStatus();

    boolean isReady();

    void onStart2();

    void onFinish();

    void onCancel2();
}
