/*
 * Delivers either a typed success body or an ErrorDTO failure.
 */
package com.calvatra.bhl.callback;

import com.calvatra.bhl.dto.ErrorDTO;

/**
 * 结果回调
 * @param <T> 成功结果类型
 */
public interface ResultCallback<T> {
    void onSuccess(T body);
    void onFail(ErrorDTO error);
}
