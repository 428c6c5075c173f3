/*
 * Turns an image Uri into a readable file path, trying three sources in order. A file Uri returns
 * its own path. Otherwise the media store's DATA column is used if it points to a readable file.
 * As a last resort the stream is copied into the app cache directory.
 */
package com.eldelio.realtime.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDCardUtil {

    /**
     * 由图片的 Uri 得到可读的本地文件路径；读不到媒体库里的路径时复制一份到缓存目录
     */
    public static String getphonepath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // DATA can be null or name a file this app cannot read, hence the canRead check; any query
        // failure falls through to the copy.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Each call that reaches this point writes a new file, named after the current time.
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // If openInputStream returns null, this read throws, is caught below, and the method
            // returns null.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // null means that both the media path and the copy failed; callers must handle it.
            return null;
        }
    }
}
