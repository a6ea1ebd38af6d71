/*
 * Listener contract with two parameterless callbacks that signal scroll state changes.
 */
package com.galtenex.touxiangba.adapter;

public interface IScrollStateListener {
    void onImmutable();//可固定
    void reclaim();//回收
}
