package com.calvatra.bhl.callback;

/**
 * 单参数回调接口
 * @param <T> 回调参数类型
 */
public interface SingleCallback<T> {
    /** 回调*/
    void onCallback(T data);
}
