/*
 * Decodes an image file into a small bitmap so that large photos do not exhaust memory.
 * decodebitmap reads only the image bounds, asks calculateInSampleSize for a shrink factor,
 * decodes at that factor as RGB_565, then re-encodes as JPEG at falling quality until the bytes
 * fit under about 70 KB, and decodes those bytes again. compressImage skips the bounds and
 * sampling steps: it decodes the full image and only lowers the JPEG quality, aiming for about 50
 * KB.
 */
package com.example.zyh.sxymiaocai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩防止内存溢出的工具包
 */

public class BitmapUtils {
    /**
     * 先按采样率缩小，再按质量压缩到约70KB以内
     */
    public static Bitmap decodebitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder only fills outWidth and outHeight and returns
        // no pixels, so the bitmap here is null.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The same 70 is used twice: as the target pixel length of the longer side when sampling,
        // and as the KB limit in the loop below.
        int reqLength = 70;// the length you want,是每张图片要压缩到的大小
        int inSampleSize = calculateInSampleSize(options, reqLength);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(path, options);
        int quality = 50;
        int percent = 1024;// 字节换算为KB
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Integer division truncates, so the loop stops once the size is under 71 * 1024 bytes;
        // for example, 70.9 KB counts as 70 and passes.
        while ((bos.toByteArray().length / percent) > reqLength) {
            // 再次压缩
            bos.reset();
            quality = quality - 5;// 每次都减少5
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);// 这里压缩的质量
        }
        ByteArrayInputStream inBos = new ByteArrayInputStream(
                bos.toByteArray());
        bitmap = BitmapFactory.decodeStream(inBos, null, null);
        return bitmap;
    }

    // 计算采样率
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqLength) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int reHeight;
        int reWidth;
        // The longer side is scaled to reqLength and the other side keeps the aspect ratio. For a
        // 3000x4000 image: reHeight = 70 and reWidth = 70*3000/4000 = 52, so the ratios round to
        // 57 and 58, and 57 is returned.
        if (height >= width) {
            reHeight = reqLength;
            reWidth = reqLength * width / height;
        } else {
            reWidth = reqLength;
            reHeight = reqLength * height / width;
        }
        int inSampleSize = 1;
        // Images already within the target on both sides keep inSampleSize 1, which means no
        // subsampling.
        if (height > reHeight || width > reWidth) {
            // Ratio of the raw size to the requested size in each dimension.
            final int halfHeight = Math.round((float) height
                    / (float) reHeight);
            final int halfWidth = Math.round((float) width / (float) reWidth);
            // Choose the smaller ratio as inSampleSize value.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    public static Bitmap compressImage(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 80;
        int quality = 100;
        // The first pass uses quality 80, but the loop counts down from 100, so the first retry is
        // at 90. The loop ends after the attempt at quality 0 even if the result is still over 50
        // KB.
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        while (baos.toByteArray().length / 1024 > 50 && quality > 0) {
            quality = quality - 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, null);

        return bitmap;
    }

}
