/*
 * Starts a Picasso download for a URL and, when a listener is set, hands the resulting drawable
 * back through it. Without a listener the image is only fetched into Picasso's cache. With a
 * listener it is loaded into a throwaway ImageView, and the inner callback reads the drawable from
 * that view. Separately, the class caches the screen density after the first successful lookup.
 */
package com.sydator.happybuy.utils.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.context.HappyBuy;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageFetcher {

    /**
     * Stays -1 until the app context can be read, and is shared by all instances.
     */
    private static int density = -1;

    public interface ImageLoadListener{

        void onImageLoaded(Drawable drawable, String url);

    }

    private ImageLoadListener listener;

    public ImageFetcher setListener(ImageLoadListener listener){
        this.listener = listener;
        return this;
    }


    public void load(final String url){
        HappyBuy app = AppState.getInstance().getApp();

        // If the application is not yet available, the call does nothing and no listener is ever
        // notified.
        if(app != null){
            Picasso picasso = PicassoHelper.getPicasso(app);

            RequestCreator requestCreator = picasso.load(url);
            if(this.listener == null){
                requestCreator.fetch();
            }else {
                final ImageView imageView = new ImageView(app);
                requestCreator.into(imageView, new LoadCallback(url, imageView));
            }
        }

    }

    private class LoadCallback implements Callback {

        private String url;
        private ImageView imageView;

        public LoadCallback(String url, ImageView imageView){
            this.url=url;
            this.imageView=imageView;
        }

        @Override
        public void onSuccess() {
            // The listener is read when the callback runs, so a listener set or cleared after
            // load decides who is notified.
            if(listener != null){
                Drawable drawable =null;
                if(imageView != null){
                    drawable = imageView.getDrawable();
                }
                listener.onImageLoaded(drawable, url);
            }
        }

        @Override
        public void onError() {
            if(listener != null){
                // Failures are reported through the same method with a null drawable.
                listener.onImageLoaded(null, url);
            }
        }
    }


    public static int getDensityDpi(){
        // A failed lookup leaves -1, so a later call tries again. Once set, the value is never
        // refreshed.
        if(density < 0){
            Context app = AppState.getInstance().getApp();
            if(app != null && app.getResources() != null && app.getResources().getDisplayMetrics() != null){
                density = app.getResources().getDisplayMetrics().densityDpi;
            }
        }
        return density;
    }


}
