/*
 * Wraps another OkHttp RequestBody, either a file sent as multipart/form-data or a given body, and
 * reports upload progress while OkHttp writes it. writeTo routes the wrapped body through a
 * ForwardingSink that counts bytes after each chunk and calls the ProgressListener with bytes
 * written, total length and a done flag. Content type and length come from the wrapped body, and
 * a write failure is reported as onProgress(-1, -1, false); I/O failures are then rethrown.
 */
package com.calvatra.bhl.util;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带进度的上传requestbody
 */
public class ProgressRequestBody extends RequestBody {
    private BufferedSink sink;
    private RequestBody body;
    private ProgressListener progressListener;

    public ProgressRequestBody(File file, ProgressListener progressListener) {
        this.body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        this.progressListener = progressListener;
    }

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.body = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException, IllegalStateException {
        try {
            // The wrapping sink and its running byte count are built anew on every writeTo call.
            this.sink = Okio.buffer(wrapSink(sink));
            body.writeTo(this.sink);
            // flush pushes bytes still held in the wrapper's buffer down to OkHttp's sink before
            // writeTo returns.
            this.sink.flush();
        } catch (IOException e) {
            progressListener.onProgress(-1, -1, false);
            LogUtils.error(this, "CRASH!!!!!!!!!!!!!!!!!!" + e.getMessage() + "\n" + e.getCause());
            throw e;
        } catch (IllegalStateException e) {
            progressListener.onProgress(-1, -1, false);
            LogUtils.error(this, "crash!!!!!!!!!!!!!!!!!!" + e.getMessage() + "\n" + e.getCause());
        }
    }

    // 每写入一段数据就回调一次进度,失败时回调-1
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long written = 0;
            long total = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                try {
                    super.write(source, byteCount);
                    // The total is read lazily from the wrapped body. For a 3000-byte body written
                    // as 2048 then 952 bytes, the callbacks are (2048, 3000, false) and then
                    // (3000, 3000, true). An unknown length of -1 means done is never true.
                    if (total == 0) total = contentLength();
                    written += byteCount;
                    progressListener.onProgress(written, total, written == total);
                    // The 10 ms pause slows the writing thread on every chunk. An
                    // InterruptedException lands in the generic catch and is reported as a
                    // failure.
                    Thread.sleep(10);
                } catch (IOException | IllegalStateException e) {
                    progressListener.onProgress(-1, -1, false);
                    throw e;
                } catch (Exception e) {
                    progressListener.onProgress(-1, -1, false);
                }
            }
        };
    }
}
