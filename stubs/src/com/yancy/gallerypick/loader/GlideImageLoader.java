// Stand-in for the GalleryPick library's GlideImageLoader: shows a picture file's thumbnail with Glide.
package com.yancy.gallerypick.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImageLoader {

    public void displayImage(Context context, String path, ImageView imageView, int width, int height) {
        Glide.with(context).load(new File(path)).centerCrop().override(width, height).into(imageView);
    }
}
