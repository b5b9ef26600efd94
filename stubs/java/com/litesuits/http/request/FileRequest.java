/*
 * Stand-in for lite-http's FileRequest: writes the response body to the save path, creating its
 * folders, and the result is that file. While reading it reports (total, bytes so far) to the
 * listener's onLoading when the listener asked for reading notices; total is -1 when the server
 * sends no length.
 */
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileRequest extends AbstractRequest<File> {

    private final String savePath;

    public FileRequest(String uri, String savePath) {
        super(uri);
        this.savePath = savePath;
    }

    @Override
    public File parse(ResponseBody body) throws IOException {
        File file = new File(savePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        HttpListener<File> listener = getHttpListener();
        long total = body.contentLength();
        long len = 0;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                len += read;
                if (listener != null) {
                    listener.notifyCallLoading(this, total, len);
                }
            }
        } finally {
            out.close();
        }
        return file;
    }
}
