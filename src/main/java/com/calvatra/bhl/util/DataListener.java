/*
 * Callback that receives each action name and payload that EventDispatcher broadcasts.
 */
package com.calvatra.bhl.util;

public interface DataListener {
    void onEvent(String action, Object data);
}
