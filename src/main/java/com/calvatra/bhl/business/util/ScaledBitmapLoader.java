/*
 * Decodes an image file into a Bitmap whose width and height stay at most 1000 pixels. It reads
 * the file twice: first for the bounds only, then again with a power-of-two sample size.
 */
package com.calvatra.bhl.business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScaledBitmapLoader {

    public static Bitmap decodeScaled(String path) throws IOException{
        // 打开指定路径的图片文件
        InputStream is = new BufferedInputStream(new FileInputStream(new File(path)));
        // 实例化图片设置对象
        BitmapFactory.Options op = new BitmapFactory.Options();
        // 读取图片相关信息(尺寸，存储信息等），但是不返回图片给Bitmap对象
        op.inJustDecodeBounds = true;
        // 读取Bitmap信息
        BitmapFactory.decodeStream(is, null, op);
        // 解析完毕后，及时关闭输入流
        is.close();

        // 计算缩放次数，使宽高都不超过1000
        int scale = 0;
        // Example: a 3000x2000 image ends with scale 2. 3000>>1 is 1500, still over 1000, but
        // 3000>>2 is 750 and 2000>>2 is 500, so inSampleSize becomes 4.
        while ((op.outWidth >> scale) > 1000 || (op.outHeight >> scale) > 1000) {
            scale++;
        }

        InputStream is2 = new BufferedInputStream(new FileInputStream(new File(path)));
        op.inSampleSize = (int) Math.pow(2.0D, scale);
        op.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeStream(is2, null, op);
        } finally {
            is2.close();
        }
    }
}
