/*
 * Callback receiving two independently typed values in a single call.
 */
package com.calvatra.bhl.callback;

/**
 * 双参数回调接口
 * @param <T1> 第1个参数
 * @param <T2> 第2个参数
 */
public interface BiCallback<T1, T2> {
    void onPair(T1 data1, T2 data2);
}
