/*
 * Decodes image files scaled down to fit a box and turned upright by EXIF orientation, and
 * converts between Bitmap and JPEG bytes. decodeFile reads only the bounds first, picks a
 * power-of-two sample size, then applies the exact scale and rotation through one matrix.
 */
package com.dalvizo.asthmanagerdoc.imageselecter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片解码：按最大宽高缩小读取文件（并按 EXIF 方向旋转）、字节与 Bitmap 互转
 */
public class BitmapDecoder {

    /**
     * 读取图片并缩小到长边不超过 maxWidth、短边不超过 maxHeight（横竖自适应）；读取失败返回 null
     */
    public static Bitmap decodeFile(String path, float maxWidth, float maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Unreadable or non-image files leave non-positive sizes and return null.
        if (width <= 0 || height <= 0) {
            return null;
        }
        float longSide = Math.max(maxWidth, maxHeight);
        float shortSide = Math.min(maxWidth, maxHeight);
        // The box is turned to match the image: with maxWidth 800, maxHeight 1280 and a 4000 by
        // 3000 landscape photo, the target becomes 1280 by 800.
        float reqWidth = width >= height ? longSide : shortSide;
        float reqHeight = width >= height ? shortSide : longSide;
        int sampleSize = 1;
        // Doubles the sample while the halved image still covers the box: 4000 by 3000 against
        // 1280 by 800 stops at 2, giving 2000 by 1500, because 4000 / 4 = 1000 is below 1280.
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Exact fit for both sides: 2000 by 1500 gives min(0.64, 0.533), about 0.533, so roughly
        // 1067 by 800; a bitmap already inside the box is not enlarged.
        float scale = Math.min(reqWidth / bitmap.getWidth(), reqHeight / bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        // The box was matched against the stored, unrotated size, so after a 90 or 270 degree turn
        // the result's sides are swapped relative to the box.
        int degree = readDegree(path);
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        // Neither scaled nor rotated, so the decoded bitmap is returned as is.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same object, and only a separate result allows recycling the
        // source.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    public static Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * JPEG（质量 90）编码；null 返回 null
     */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no transparency, so any alpha in the bitmap is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static int readDegree(String path) {
        try {
            // A file whose EXIF cannot be read, or any orientation other than the three rotations,
            // gives 0.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
