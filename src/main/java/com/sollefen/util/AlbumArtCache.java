package com.sollefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Art for the media notification: the image at a URL, kept as a big image and an icon.
 */
public final class AlbumArtCache {
    private static final String TAG = LogUtils.makeLogTag(AlbumArtCache.class);
    private static final int ICON_SIZE = 128;
    private static final AlbumArtCache sInstance = new AlbumArtCache();

    /**
     * Each entry holds the big image at 0 and the icon at 1, sized in bytes.
     */
    private final LruCache<String, Bitmap[]> mCache =
            new LruCache<String, Bitmap[]>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap[] value) {
                    return value[0].getByteCount() + value[1].getByteCount();
                }
            };

    public static AlbumArtCache getInstance() {
        return sInstance;
    }

    private AlbumArtCache() {
    }

    public Bitmap getBigImage(String artUrl) {
        Bitmap[] result = mCache.get(artUrl);
        return result == null ? null : result[0];
    }

    /**
     * Loads the image off the main thread and calls the listener on the main thread once it is
     * cached. An image that cannot be loaded is logged and the listener is not called.
     */
    public void fetch(final String artUrl, final FetchListener listener) {
        new AsyncTask<Void, Void, Bitmap[]>() {
            @Override
            protected Bitmap[] doInBackground(Void... params) {
                try (InputStream in = new URL(artUrl).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return null;
                    }
                    Bitmap[] bitmaps = {bitmap,
                            Bitmap.createScaledBitmap(bitmap, ICON_SIZE, ICON_SIZE, false)};
                    mCache.put(artUrl, bitmaps);
                    return bitmaps;
                } catch (IOException e) {
                    LogUtils.LOGD(TAG, "fetch " + artUrl + ": " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                if (bitmaps != null) {
                    listener.onFetched(artUrl, bitmaps[0], bitmaps[1]);
                }
            }
        }.execute();
    }

    public interface FetchListener {
        void onFetched(String artUrl, Bitmap bigImage, Bitmap icon);
    }
}
