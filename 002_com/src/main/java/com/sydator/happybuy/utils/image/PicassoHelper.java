/*
 * Gives the app one shared Picasso instance and builds load requests on it, with an optional
 * placeholder, network policy and density scaling toward an extra-high density target. The
 * instance comes from a plugin service on first use and is kept for the process, so any context
 * passed on later calls is ignored. clearCache has an effect only once that instance exists.
 */
package com.sydator.happybuy.utils.image;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.netease.caipiao.publicservice.ThirdLibSupportService;
import com.netease.caipiaohyg.R;
import com.netease.tech.plugin.loader.PluginLoader;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;

public class PicassoHelper{
    private static Picasso picasso = null;
    private static HashMap cache = null;

    public static Picasso getPicasso(Context context){
        if(picasso == null){
            picasso = ((ThirdLibSupportService) PluginLoader.getService(ThirdLibSupportService.class.getName())).getPicasso(context);
        }

        return picasso;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int calculateCacheSize(Context context) {
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = activityManager.getMemoryClass();
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = activityManager.getLargeMemoryClass();
        }

        // Multiplication runs before the integer division. A 64 MB memory class gives 67108864 /
        // 14 = 4793490 bytes, about a fourteenth of the heap.
        return 1024 * 1024 * memoryClass / 14;
    }

    public static RequestCreator load(Context context, String url, int defaultRes){
        return load(context, url, defaultRes, null, false, false);
    }

    public static RequestCreator loadScaled(Context context, String url){
        return load(context, url, 0, null, true, true);
    }

    public static RequestCreator load(Context context, String url, int defaultRes, NetworkPolicy policy, boolean upscale, boolean downscale){

        RequestCreator requestCreator;
        // A null or empty URL loads a resource instead: defaultRes when it is positive, otherwise
        // the transparent drawable.
        if(TextUtils.isEmpty(url)){
            requestCreator = getPicasso(context).load(defaultRes>0 ? defaultRes : R.drawable.transparent);
        }else{
            requestCreator = getPicasso(context).load(url);
        }

        // Zero or negative means no placeholder, which is how loadScaled calls it.
        if(defaultRes > 0){
            requestCreator = requestCreator.placeholder(defaultRes);
        }

        if(policy != null){
            requestCreator = requestCreator.networkPolicy(policy);
        }

        if(upscale || downscale){
            // The target is 320 dpi, so scaling follows the ratio of the screen's density to that
            // value.
            requestCreator = requestCreator.transform(DensityTransformation.obtain(DisplayMetrics.DENSITY_XHIGH, upscale, downscale));
        }

        return requestCreator;
    }

    public static void clearCache(String url) {
        if (picasso != null && url != null) {
            // Drops Picasso's memory-cached image for that URL.
            picasso.invalidate(url);
        }
    }
}
