/*
 * Picasso load callback for an activity popup image: a usable bitmap makes the owner show the
 * popup carried by the response, and either outcome releases the owner's imageTarget reference.
 */
package com.sydator.happybuy.login;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.sydator.happybuy.request.response.ActivityInfoResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ActivityInfoTarget implements Target {
    final ActivityInfoResponse response;
    final Cs50WindowCallback parent;

    ActivityInfoTarget(Cs50WindowCallback parent, ActivityInfoResponse response) {
        this.parent = parent;
        this.response = response;
    }


    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
    {
        // A recycled bitmap cannot be drawn, so the popup is skipped, but the reference is still
        // cleared below.
        if (bitmap != null && !bitmap.isRecycled())
        {
            parent.owner.showPopoWindow(response.getCspopo());
        }
        parent.owner.imageTarget = null;
    }


    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable)
    {
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable)
    {
        parent.owner.imageTarget = null;
    }
}
