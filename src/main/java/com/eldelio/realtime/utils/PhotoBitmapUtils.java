/*
 * Rotates a photo upright from its EXIF orientation tag and overwrites the same file; every exit
 * returns the input path unchanged, whether or not anything was rewritten.
 */
package com.eldelio.realtime.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoBitmapUtils {

    /**
     * 按照拍摄时的方向把照片转正，写回原文件，返回照片路径
     */
    public static String amendRotatePhoto(String path, Context context) {
        int degree;
        try {
            // Only the three pure rotations are handled; normal, mirrored or missing orientations,
            // and unreadable EXIF, return early and leave the file untouched.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // decodeFile yields null for a missing or undecodable file, which also leaves it as is.
        if (bitmap == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The matrix rotates the pixels, and for 90 or 270 degrees the width and height swap: for
        // example, 4000x3000 becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The rotated bitmap is re-encoded as JPEG at quality 90 over the original path; if the
        // write fails, the error is only logged and the same path is still returned.
        try (FileOutputStream out = new FileOutputStream(path)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }
}
