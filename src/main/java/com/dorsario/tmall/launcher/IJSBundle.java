/*
 * A single-method callback that implementers receive when a bundle finishes loading.
 */
package com.dorsario.tmall.launcher;

public interface IJSBundle {
    /**
     * 加载Bundle完成事件
     */
    void onBundleLoadFinish();
}
