/*
 * Stand-in for lidroid xUtils 2.x BitmapUtils (not served by any registry): loads an image over
 * HTTP on a background thread into a View, keeping each image in the disk cache folder it is given.
 * Only the members this project calls.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Context context;
    private final File cacheDir;
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
        this.context = context;
        this.cacheDir = new File(diskCachePath);
    }

    public void configDefaultConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void configDefaultReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new BitmapLoadCallBack<T>() {
            @Override
            public void onLoadCompleted(T view, String url, Bitmap bitmap, BitmapDisplayConfig c, BitmapLoadFrom from) {
                show(view, new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void onLoadFailed(T view, String url, Drawable drawable) {
                if (drawable != null) {
                    show(view, drawable);
                }
            }
        });
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (loadingImage > 0) {
            show(container, context.getResources().getDrawable(loadingImage));
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File cached = new File(cacheDir, String.valueOf(uri.hashCode()));
                final BitmapLoadFrom from = cached.exists() ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
                Bitmap bitmap = null;
                try {
                    if (!cached.exists()) {
                        download(uri, cached);
                    }
                    bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
                } catch (Exception e) {
                    cached.delete();
                }
                final Bitmap loaded = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            callBack.onLoadCompleted(container, uri, loaded, config, from);
                        } else {
                            callBack.onLoadFailed(container, uri, loadFailedImage > 0
                                    ? context.getResources().getDrawable(loadFailedImage) : null);
                        }
                    }
                });
            }
        });
    }

    private void download(String uri, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        cacheDir.mkdirs();
        InputStream in = connection.getInputStream();
        FileOutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.close();
        in.close();
    }

    private static void show(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
