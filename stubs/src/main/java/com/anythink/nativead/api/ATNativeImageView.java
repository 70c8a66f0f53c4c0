// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.anythink.core.api.ATMediation;

import java.io.InputStream;
import java.net.URL;

/** An ImageView that shows an image from a URL or file path, fetched off the main thread. */
public class ATNativeImageView extends ImageView {
    private String mUrl;

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(final String url) {
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (url.startsWith("http")) {
                        try (InputStream in = new URL(url).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
                    }
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                ATMediation.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && url.equals(mUrl)) {
                            setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }
}
