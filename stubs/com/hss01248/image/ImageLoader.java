// Stand-in for com.hss01248.image.ImageLoader of the hss01248 image loader: only the members this
// app calls. init keeps the loader; the memory calls hand on to it (and do nothing before init).
package com.hss01248.image;

import android.content.Context;

import com.hss01248.image.interfaces.ILoader;

public class ImageLoader {
    private static ILoader loader;

    private ImageLoader() {
    }

    public static void init(Context context, int cacheSizeInM, ILoader imageLoader) {
        loader = imageLoader;
        if (imageLoader != null) {
            imageLoader.init(context, cacheSizeInM);
        }
    }

    public static void trimMemory(int level) {
        ILoader current = loader;
        if (current != null) {
            current.trimMemory(level);
        }
    }

    public static void clearAllMemoryCaches() {
        ILoader current = loader;
        if (current != null) {
            current.clearAllMemoryCaches();
        }
    }
}
