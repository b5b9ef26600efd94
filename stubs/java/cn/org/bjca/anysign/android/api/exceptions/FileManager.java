/*
 * Stand-in for the BJCA AnySign file helper (cn.org.bjca.anysign.android.api.exceptions.FileManager)
 * used by the log and crash writers: it appends text as one line to the file at the given path,
 * creating its folder when missing. saveStringToDefaultSdPath writes only when its switch is on.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileManager {

    public static void saveStringToDefaultSdPath(String content, String path, boolean enabled) {
        if (enabled) {
            saveStringToPath(content, path);
        }
    }

    public static void saveStringToPath(String content, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            out.write(content);
            out.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
