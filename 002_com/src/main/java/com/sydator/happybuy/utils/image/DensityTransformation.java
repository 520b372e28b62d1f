/*
 * Rescales bitmaps loaded through Picasso by the ratio of the device's screen density to a target
 * density, but only in the directions the caller enables. Instances are pooled by obtain, one per
 * combination of target and flags, and each reports a matching cache key so that Picasso keeps
 * differently scaled results apart.
 */
package com.sydator.happybuy.utils.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.sydator.happybuy.context.AppState;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.Map;

public class DensityTransformation implements Transformation {

    @Override
    public String key() {
        return cacheKey;
    }

    /**
     * Created lazily by obtain and never emptied.
     */
    private static Map<String, DensityTransformation> instances;

    private int screenDensity = AppState.getInstance().getApp().getResources().getDisplayMetrics().densityDpi;
    private boolean upscale;
    private boolean downscale;
    private String cacheKey;
    private int targetDensity;

    DensityTransformation(int targetDensity, boolean upscale, boolean downscale) {
        this.upscale = upscale;
        this.downscale = downscale;

        this.targetDensity = targetDensity;
        // For example, 320, true, false gives "320_true_false".
        this.cacheKey = buildKey(targetDensity, upscale, downscale);
    }

    public static DensityTransformation obtain(int density, boolean upscale, boolean downscale){
        if(instances == null){
            instances = new HashMap<String, DensityTransformation>(4);
        }

        String key = buildKey(density, upscale, downscale);

        if(instances.get(key) == null){
            instances.put(key, new DensityTransformation(density, upscale, downscale));
        }

        return instances.get(key);
    }

    private static String buildKey(int density, boolean upscale, boolean downscale){
        StringBuilder builder = new StringBuilder(20);
        builder.append(density).append("_").append(upscale).append("_").append(downscale);
        return builder.toString();
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {

        // With downscale set, a 480 dpi screen and a target of 320 give scale 1.5. With upscale
        // set, a 240 dpi screen gives 0.75. Equal densities never scale.
        if((upscale && screenDensity < targetDensity) || (downscale && screenDensity > targetDensity)){
            Matrix matrix = new Matrix();

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            float scale = 1.0f * screenDensity / targetDensity;

            matrix.postScale(scale, scale);
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

            // createBitmap can hand back the same object, so only a distinct source is recycled,
            // as Picasso expects of transformations.
            if(scaled != bitmap){
                bitmap.recycle();
            }

            bitmap = scaled;
        }

        return bitmap;
    }
}
