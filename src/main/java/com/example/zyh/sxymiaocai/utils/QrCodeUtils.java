/*
 * Encodes a string as a QR code with ZXing and renders it into an ARGB bitmap of the requested
 * size. When a logo is given, it is drawn centered and scaled to a fifth of the code's width. The
 * result is written as a PNG to filePath. createQRImage returns true only when compression to the
 * file succeeds. Null or empty contents, encoding or I/O errors, and a failed overlay all give
 * false.
 */
package com.example.zyh.sxymiaocai.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    public static boolean createQRImage(String contents, int desiredWidth, int desiredHeight,
                                        Bitmap logoBitmap, String filePath) {
        Bitmap ret = null;
        try {
            // Null or empty contents return false before any file is opened.
            if (contents == null || "".equals(contents)) {
                return false;
            }

            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); //编码
            // H is the highest correction level, so the code can still be read with its center
            // covered by the logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//容错级别
            hst.put(EncodeHintType.MARGIN, 1);//设置空白边距的宽度

            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE,
                    desiredWidth, desiredHeight,hst);
            int width = desiredWidth;
            int height = desiredHeight;
            // The loop reads only the requested width and height from the matrix, one int per
            // pixel in row-major order.
            int[] pixels = new int[width * height];

            //此处可以修改二维码的颜色，可以分别制定二维码和背景的颜色
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)){
                        // Set modules become opaque black and clear ones opaque white.
                        pixels[y * width + x] = 0xff000000;
                    }
                    else{
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            ret = bitmap;
            if (logoBitmap != null) {
                ret = overlayBitmap(ret, logoBitmap);
            }
            if (ret != null) {
                // try-with-resources closes the stream on every path; an IOException from opening
                // or writing is caught below and yields false.
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    if (ret.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 添加logo小图标
     *
     * @param srcBitmap2 二维码图片
     * @param srcBitmap1 logo小图标
     */
    private static Bitmap overlayBitmap(Bitmap srcBitmap2,
                                        Bitmap srcBitmap1) {
        if(srcBitmap2 == null){
            return null;
        }
        if(srcBitmap1 == null){
            return srcBitmap2;
        }
        int srcWidth = srcBitmap2.getWidth();
        int srcHeight = srcBitmap2.getHeight();
        int sapWidth = srcBitmap1.getWidth();
        int sapHeight = srcBitmap1.getHeight();

        // A zero-sized QR bitmap gives null, which makes createQRImage return false; a zero-sized
        // logo is skipped and the plain code is kept.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (sapWidth == 0 || sapHeight == 0) {
            return srcBitmap2;
        }
        // The factor makes the logo's drawn width one fifth of the code's width, e.g. a 500px code
        // and 200px logo give 100 / 200 = 0.5; height uses the same factor so the logo keeps its
        // aspect ratio.
        float scensWidth = (1.0f * srcWidth / 5) / sapWidth;

        // 把小图画上去
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
                Bitmap.Config.ARGB_8888);
        Canvas cv = null;
        try {
            cv = new Canvas(bitmap);
            cv.drawBitmap(srcBitmap2, 0, 0, null);
            // Scaling is pivoted on the bitmap center, so the logo placed at the centered unscaled
            // offset stays centered after scaling.
            cv.scale(
                    scensWidth,
                    scensWidth,
                    srcWidth / 2,
                    srcHeight / 2);
            cv.drawBitmap(srcBitmap1, (srcWidth - sapWidth)
                    / 2, (srcHeight - sapHeight) / 2, null);
            cv.save();
            cv.restore();
        } catch (Exception e) {
            e.getStackTrace();
            // Any drawing failure returns null, so no file is written.
            bitmap = null;
        }
        return bitmap;
    }
}
