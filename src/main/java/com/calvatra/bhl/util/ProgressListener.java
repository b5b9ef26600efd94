/*
 * Callback reporting progress against a total, with a flag when finished.
 */
package com.calvatra.bhl.util;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
