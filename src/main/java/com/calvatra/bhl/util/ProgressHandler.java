/*
 * Turns the byte counts a ProgressRequestBody reports into messages for an upload screen's
 * Handler: what is the percentage sent (0 to 100), or -1 when the upload failed, and arg1 is the
 * slot the screen gave, row * 100 + column. A message is sent only when the percentage changes.
 */
package com.calvatra.bhl.util;

import android.os.Handler;
import android.os.Message;

public class ProgressHandler implements ProgressListener {

    private final Handler handler;
    private final int slot;
    private int lastPercent = -2;

    public ProgressHandler(Handler handler, int slot) {
        this.handler = handler;
        this.slot = slot;
    }

    @Override
    public void onProgress(long progress, long total, boolean done) {
        int percent;
        if (progress < 0) {
            percent = -1;
        } else if (done) {
            percent = 100;
        } else if (total > 0) {
            percent = (int) (progress * 100 / total);
        } else {
            percent = 0;
        }
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        Message message = handler.obtainMessage();
        message.what = percent;
        message.arg1 = slot;
        handler.sendMessage(message);
    }
}
