/*
 * Bitmap work for the avatar, ID card, signature, sharing and claim image screens: folders under
 * external storage for saved pictures, sampled decoding from a content URI, EXIF orientation,
 * rotation, JPEG compression below a size limit, saving to the various folders, and loading a
 * picture from a URL on the shared ExecutorHolder pool.
 */
package com.calvatra.bhl.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageUtils {

    /** Folder under external storage for compressed claim images that were uploaded. */
    public static final String imageDir = "BHLImage";
    /** Folder under external storage for claim signature pictures. */
    public static final String signDir = "BHLSign";
    /** Folder under external storage for ID card pictures prepared for upload. */
    public static final String idAuthDir = "BHLIdAuth";

    /** Longest side a picture is decoded to before it is shown, cropped or compressed. */
    private static final int MAX_SIDE = 1920;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Loads the picture at url (http, https or file) on the shared pool and reports it on the
     * main thread: onSuccess with the bitmap, or onFail when it cannot be read or decoded.
     */
    public static void loadBitmapAsync(final String url, final ResultCallback<Bitmap> callback) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String message = null;
                InputStream in = null;
                try {
                    in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    message = e.getMessage();
                } finally {
                    closeQuietly(in);
                }
                final Bitmap result = bitmap;
                final String errorMessage = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(213);
                            error.setErrorMessage(errorMessage);
                            callback.onFail(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the picture behind uri with a power-of-two sample size so that neither side is above
     * MAX_SIDE.
     */
    public static Bitmap loadSampledBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The file path behind a file: or MediaStore content: URI, or null when none is known.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Clockwise degrees (0, 90, 180 or 270) recorded in the JPEG's EXIF orientation; 0 when the
     * path is null or carries no orientation.
     */
    public static int readExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by angle degrees; angle 0 or a null bitmap returns it as is.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Decodes srcPath, turns it upright, and writes it as a JPEG into dirPath under the source's
     * file name, lowering the quality step by step until the file is at most maxKb kilobytes (or
     * the lowest step is reached). The returned file does not exist when the source could not be
     * decoded or written.
     */
    public static File compressImageFile(String srcPath, int maxKb, String dirPath) {
        File source = new File(srcPath);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(dirPath, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return target;
        }
        bitmap = rotateBitmap(readExifRotation(srcPath), bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        try {
            writeBytes(target, out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
        }
        return target;
    }

    /**
     * Writes JPEG bytes (as returned by the ID card camera) to a new file in idAuthDir and returns
     * its path, or null when writing fails.
     */
    public static String saveJpegBytes(byte[] data) {
        File dir = new File(Environment.getExternalStorageDirectory(), idAuthDir);
        File file = new File(dir, "idcard_" + System.currentTimeMillis() + ".jpg");
        try {
            writeBytes(file, data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG in the public Pictures folder and returns its path, or null when
     * writing fails.
     */
    public static String saveBitmapToPictures(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            writeBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as <name>.png in Download/BHL of the app's first external media folder,
     * where AvaterActivity reads the cropped avatar back.
     */
    public static void saveBitmapToDownloads(Context context, String name, Bitmap bitmap) throws IOException {
        File dir = new File(context.getExternalMediaDirs()[0], "Download/BHL");
        writeBitmap(new File(dir, name + ".png"), bitmap, Bitmap.CompressFormat.PNG);
    }

    /**
     * Saves the bitmap as a JPEG named name in imageDir; failures are only logged.
     */
    public static void saveBitmapToImageDir(String name, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), imageDir);
        try {
            writeBitmap(new File(dir, name), bitmap, Bitmap.CompressFormat.JPEG);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (width / sample > MAX_SIDE || height / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static void writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 90, out);
        writeBytes(file, out.toByteArray());
    }

    private static void writeBytes(File file, byte[] data) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
            out.flush();
        } finally {
            out.close();
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
