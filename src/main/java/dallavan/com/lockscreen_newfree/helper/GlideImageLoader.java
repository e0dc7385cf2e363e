package dallavan.com.lockscreen_newfree.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class GlideImageLoader {

    /**
     * Loads a bitmap, which the shaped image views mask and frame. Skips both caches, so a file
     * cropped again under the same name shows its new content.
     */
    public static void loadImageInto(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(imageView);
    }
}
