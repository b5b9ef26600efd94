/*
 * Process-wide broadcaster: listeners register through onResult, onValueChanged forwards an action
 * and payload to every registered listener in registration order, and onFailure unregisters one.
 */
package com.calvatra.bhl.util;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements ObjectCallback {
    private static volatile EventDispatcher instance = null;
    /**
     * Duplicates are allowed, so a listener registered twice is notified twice and needs two
     * onFailure calls to be removed completely.
     */
    private List<DataListener> listeners = new ArrayList<DataListener>();

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void onResult(DataListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onValueChanged(String action, Object data) {
        for (DataListener listener : new ArrayList<DataListener>(listeners)) {
            listener.onEvent(action, data);
        }
    }

    @Override
    public void onFailure(DataListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
