package com.callerix.cloudclassroom.callback;

/**
 * Adds start, finish and cancel hooks and a status and readiness query to network callbacks.
 */
public interface LearnStateCallback extends NetCallback {

    int getStatus();

    boolean isReady();

    void onStart2();

    void onFinish();

    void onCancel2();
}
