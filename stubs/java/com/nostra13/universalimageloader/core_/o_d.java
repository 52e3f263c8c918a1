// Stand-in for the shaded (obfuscated) universal image loader: the loader singleton. It loads a
// Bitmap from an http(s) URL (HttpURLConnection) or a file on a background thread, keeps it in
// one in-memory cache, and hands it to an ImageView and/or a listener on the main thread.
package com.nostra13.universalimageloader.core_;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist_.FailReason;
import com.nostra13.universalimageloader.core.d.a_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the library's loader, this one needs no configuration first, whereas the library throws
 * IllegalStateException from its display and load calls until init has been given one.
 */
public class o_d {

    private static volatile o_d instance;

    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The last URI asked for each ImageView (main thread only); older loads for it are cancelled.
    private final WeakHashMap<ImageView, String> viewTargets = new WeakHashMap<>();

    private o_d() {
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(3, runnable -> {
            Thread thread = new Thread(runnable, "image-loader-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static o_d a() {
        if (instance == null) {
            synchronized (o_d.class) {
                if (instance == null) {
                    instance = new o_d();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the image into the memory cache and tells the listener.
     */
    public void a(String uri, a_2 listener) {
        a(uri, null, null, listener);
    }

    /**
     * Loads the image and shows it in the view (through the options' displayer, if any), then
     * tells the listener. A later request for the same view cancels this one.
     */
    public void a(final String uri, final ImageView imageView, final o_c options, final a_2 listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> a(uri, imageView, options, listener));
            return;
        }
        if (listener != null) {
            listener.a(uri, imageView);
        }
        // An empty URI is reported here as a failure, whereas the library clears the view's image
        // (or shows the empty-URI image) and reports completion with a null bitmap.
        if (TextUtils.isEmpty(uri)) {
            if (imageView != null) {
                viewTargets.remove(imageView);
            }
            if (listener != null) {
                listener.a(uri, imageView, new FailReason(new IllegalArgumentException("empty uri")));
            }
            return;
        }
        // The cache key is the URI alone, and every decoded bitmap is cached, whereas the library
        // keys by URI plus target size and caches in memory only when the display options ask for
        // it.
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            if (imageView != null) {
                viewTargets.remove(imageView);
                display(cached, imageView, options);
            }
            if (listener != null) {
                listener.a(uri, imageView, cached);
            }
            return;
        }
        if (imageView != null) {
            viewTargets.put(imageView, uri);
        }
        final Bitmap.Config config = options != null ? options.config : null;
        executor.execute(() -> {
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                bitmap = decode(uri, config);
                if (bitmap == null) {
                    error = new IOException("Image can't be decoded: " + uri);
                } else {
                    memoryCache.put(uri, bitmap);
                }
            } catch (Throwable t) {
                error = t;
            }
            final Bitmap result = bitmap;
            final Throwable failure = error;
            mainHandler.post(() -> deliver(uri, imageView, options, listener, result, failure));
        });
    }

    /**
     * Returns the image for the URI if it is in the memory cache, else null.
     */
    public Bitmap b(String uri, o_c options) {
        if (uri == null) {
            return null;
        }
        return memoryCache.get(uri);
    }

    private void deliver(String uri, ImageView imageView, o_c options, a_2 listener,
                         Bitmap bitmap, Throwable error) {
        if (imageView != null) {
            if (!uri.equals(viewTargets.get(imageView))) {
                if (listener != null) {
                    listener.b(uri, imageView);
                }
                return;
            }
            viewTargets.remove(imageView);
        }
        if (bitmap == null) {
            if (listener != null) {
                listener.a(uri, imageView, new FailReason(error));
            }
            return;
        }
        if (imageView != null) {
            display(bitmap, imageView, options);
        }
        if (listener != null) {
            listener.a(uri, imageView, bitmap);
        }
    }

    private static void display(Bitmap bitmap, ImageView imageView, o_c options) {
        if (options != null && options.displayer != null) {
            options.displayer.a(bitmap, imageView);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private static Bitmap decode(String uri, Bitmap.Config config) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (config != null) {
            opts.inPreferredConfig = config;
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + uri);
                }
                try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
                    return BitmapFactory.decodeStream(in, null, opts);
                }
            } finally {
                connection.disconnect();
            }
        }
        String path = uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(uri);
        }
        // read as a stream: Robolectric's native graphics cannot take the file's descriptor
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }
}
