/*
 * Glide transformation that centre-crops to the requested size and then rounds the corners with
 * the given radius. Equality, the hash and the disk-cache key all include the radius, so results
 * with radius 8 and radius 12 are cached apart.
 */
package com.eldelio.realtime.weight;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 先居中裁剪再切圆角
 */
public class CenterCropRoundCornerTransform extends BitmapTransformation {

    private static final String ID = "com.eldelio.realtime.weight.CenterCropRoundCornerTransform";
    private final int radius;

    public CenterCropRoundCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so the rounded corners sit on the final output; rounding first
        // would let the crop cut them away.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, bitmap, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropRoundCornerTransform && ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 8 the digest is fed the ID string followed by "8".
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
