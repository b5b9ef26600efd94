/*
 * Callback passing two same-typed values together with the View involved.
 */
package com.calvatra.bhl.callback;

import android.view.View;

/***
 * 视图回调接口
 * @param <T> 回调参数
 */
public interface ViewCallback<T> {
    void onItemAction(T t, T t1, View view);
}
