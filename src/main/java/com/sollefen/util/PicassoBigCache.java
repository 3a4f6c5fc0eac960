package com.sollefen.util;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * The one Picasso of the app, with a memory cache of a quarter of the heap (Picasso's default
 * takes about a seventh), so the category and song images stay loaded.
 */
public enum PicassoBigCache {
    INSTANCE;

    private Picasso picasso;

    public synchronized Picasso getPicassoBigCache(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .memoryCache(new LruCache((int) (Runtime.getRuntime().maxMemory() / 4)))
                    .build();
        }
        return picasso;
    }
}
