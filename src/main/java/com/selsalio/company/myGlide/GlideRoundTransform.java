/*
 * Glide transformation that rounds the corners of a bitmap with a radius given in dp. The radius
 * is included in equality and in both cache keys.
 */
package com.selsalio.company.myGlide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角图片：圆角半径为 dp。
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.selsalio.company.myGlide.GlideRoundTransform";
    private final int dp;

    public GlideRoundTransform(int dp) {
        this.dp = dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Converts dp to pixels with the system display density and rounds half up. Example: dp 8
        // at density 2.75 gives 22.0 + 0.5, which truncates to 22 px.
        int radius = (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // The radius is part of equality, so 8 dp and 12 dp results are cached separately.
        // hashCode and updateDiskCacheKey mix in dp for the same reason.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).dp == dp;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + dp;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Example key text: the ID followed by "8" for dp 8.
        messageDigest.update((ID + dp).getBytes(Charset.forName("UTF-8")));
    }
}
