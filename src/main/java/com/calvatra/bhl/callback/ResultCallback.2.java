/*
 * Receives an async call's result on success, or an ErrorDTO on failure.
 */
package com.calvatra.bhl.callback;

import com.calvatra.bhl.dto.ErrorDTO;

public interface ResultCallback {

	void onSuccess(Object result);

	void onFail(ErrorDTO errorDTO);
}
