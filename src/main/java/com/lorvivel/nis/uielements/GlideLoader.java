/*
 * Lets the image-picker library show pictures through Glide: displayImage loads the given path
 * into the view, shows a default drawable until the image arrives, and center-crops the result.
 */
package com.lorvivel.nis.uielements;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvivel.imagespickers.ImageLoader;
import com.lorvivel.nis.R;

public class GlideLoader implements ImageLoader {

    private static final long serialVersionUID = 1L;

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .placeholder(R.drawable.global_img_default)
                .centerCrop()
                .into(imageView);
    }
}
