/*
 * Base screen for full-screen ads. onCreate reads the AdBean, the material path and the position
 * id from the Intent, and asks the subclass for its listener and its material. It lays out the
 * material with a corner button, reports the show, then posts the subclass's run to the main
 * handler as its timer. Taps on the material count as clicks, and taps on the button go to the
 * subclass, which ends through close. close takes effect only once and drops pending timer ticks.
 */
package com.tencent.klevin.ads.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.klevin.ads.bean.AdBean;
import com.tencent.klevin.listener.AdListener;
import com.tencent.klevin.logreport.LogReporter;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.TrackReporter;
import com.tencent.klevin.utils.TrackingUtils;

import java.util.Arrays;

/**
 * Screen of a full-screen ad, built in code: the material fills it and a button (skip or close)
 * sits in the top corner. It reports show, click and close to the ad's listener, the tracking URLs
 * and the log; a click also starts the download of the advertised app.
 */
abstract class AdActivity extends Activity implements View.OnClickListener, Runnable {
    final Handler handler = new Handler(Looper.getMainLooper());
    AdBean bean;
    String path;
    /**
     * Position sent with each log entry. posId comes from the Intent and adCount is fixed at 1.
     */
    Sspservice.Position position = new Sspservice.Position();
    AdListener listener;
    View material;
    Button button;
    /**
     * Set by close. After that, clicks on the material and further closes are ignored.
     */
    boolean closed;

    abstract AdListener takeListener();

    abstract String module();

    abstract View createMaterial();

    /** The button was tapped. */
    abstract void onButton();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "ads" extra must carry an AdBean, because bean is used below without a null check.
        bean = (AdBean) getIntent().getSerializableExtra("ads");
        path = getIntent().getStringExtra("path");
        position.posId = getIntent().getLongExtra("posId", 0);
        position.adCount = 1;
        listener = takeListener();
        FrameLayout root = new FrameLayout(this);
        // createMaterial runs before any run tick, so subclasses can read Intent values there that
        // run needs.
        material = createMaterial();
        material.setOnClickListener(this);
        material.setContentDescription("ad");
        root.addView(material, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button = new Button(this);
        button.setOnClickListener(this);
        root.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        if (listener != null) {
            listener.onAdShow();
        }
        TrackReporter.getInstance().report(bean.getImp_track_urls(), "ad_imp", "{IMP_EVENT_TYPE}");
        log("show_success");
        // The first tick runs after onCreate returns, and subclasses post later ticks themselves.
        handler.post(this);
    }

    ImageView image(Bitmap bitmap) {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no bitmap, the file at path is decoded. If decoding fails, the image stays empty.
        view.setImageBitmap(bitmap != null ? bitmap : BitmapFactory.decodeFile(path));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == button) {
            onButton();
        } else if (!closed) {
            if (listener != null) {
                listener.onAdClick();
            }
            TrackReporter.getInstance().report(bean.getClick_track_urls(), "ad_click", "{CLICK_EVENT_TYPE}");
            log("click_ad");
            // Every click while the screen is open, not only the first, reports and starts the
            // download.
            TrackingUtils.startDownload(this, bean.getDownload_url(), bean);
        }
    }

    /** Reports the close (skipped: by the skip button before the end) and finishes; false if already closed. */
    boolean close(boolean skipped, int remain, int played) {
        if (closed) {
            return false;
        }
        closed = true;
        // Pending ticks are dropped so run cannot fire after finish.
        handler.removeCallbacks(this);
        // The two lists pair by position: the skip flag, a fixed 2, the remaining seconds and the
        // played seconds fill the four macros in order.
        TrackReporter.getInstance().reportWithMacros(bean.getClose_track_urls(),
                Arrays.asList(skipped ? "1" : "0", "2", String.valueOf(remain), String.valueOf(played)),
                Arrays.asList("{SKIP_EVENT_TYPE}", "{AD_SKIP_ACT}", "{AD_VIDEO_REMAIN}", "{PLAY_DURATION}"));
        log(skipped ? "skip_ad" : "close_ad");
        finish();
        return true;
    }

    void log(String cmd) {
        LogReporter.reportRealTime(module(), bean.getRequestId(), cmd, 0, "", "", 0, "", "success", position, 0);
    }

    @Override
    public void onBackPressed() {
        // the ad is left through its button only
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}
