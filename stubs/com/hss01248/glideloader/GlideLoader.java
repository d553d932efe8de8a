// Stand-in for com.hss01248.glideloader.GlideLoader of the hss01248 image loader: the ILoader that
// hands on to the real Glide 4. It keeps the application context from init; Glide keeps its own
// cache sizes, so the size given to init is not used.
package com.hss01248.glideloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.hss01248.image.interfaces.ILoader;

public class GlideLoader implements ILoader {
    private Context context;

    public GlideLoader() {
    }

    @Override
    public void init(Context context, int cacheSizeInM) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void trimMemory(int level) {
        if (context != null) {
            Glide.get(context).trimMemory(level);
        }
    }

    /**
     * Glide clears its memory caches on the main thread only.
     */
    @Override
    public void clearAllMemoryCaches() {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }
}
