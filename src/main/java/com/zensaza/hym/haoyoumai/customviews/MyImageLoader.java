/*
 * Plugs Glide into the banner library's image loader hook; each path must be a String, or the cast
 * throws ClassCastException.
 */
package com.zensaza.hym.haoyoumai.customviews;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class MyImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load((String) path).into(imageView);
    }
}
