/*
 * Lifecycle hooks for create, resume, pause and destroy, all taking no arguments.
 */
package com.dorsario.tmall.launcher;

public interface IActivityLifeCycle {
    void onCreate();
    void onResume();
    void onPause();
    void onDestroy();
}
