package com.tencent.klevin.nativevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.klevin.ads.ad.AppDownloadListener;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadTaskInfo;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.VisibilityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeRulesTest {

    /** Each download event sets the ad's state and reaches the app as the matching callback, with the bytes so far. */
    @Test
    public void downloadEventsMapToAppCallbacks() {
        Sspservice.Ad ad = new Sspservice.Ad();
        ad.adm = new Sspservice.Adm();
        ad.adm.appName = "Game";
        NativeImageAd nativeAd = new NativeImageAd(new Sspservice.SspResponse(), null, ad, "", null);
        final List<String> calls = new ArrayList<>();
        nativeAd.downloadListener = new AppDownloadListener() {
            public void onIdle() { calls.add("idle"); }
            public void onDownloadActive(long t, long c, String f, String a) { calls.add("active " + t + " " + c + " " + f + " " + a); }
            public void onDownloadPaused(long t, long c, String f, String a) { calls.add("paused " + c); }
            public void onDownloadFailed(long t, long c, String f, String a) { calls.add("failed " + c); }
            public void onDownloadFinished(long t, String f, String a) { calls.add("finished " + t); }
            public void onInstalled(String f, String a) { calls.add("installed " + f); }
        };
        DownloadStateListener listener = new DownloadStateListener(nativeAd);
        DownloadStatus[] events = {DownloadStatus.PROGRESS, DownloadStatus.PAUSE, DownloadStatus.FAILED,
                DownloadStatus.COMPLETE, DownloadStatus.INSTALLED, DownloadStatus.WAITING};
        for (DownloadStatus s : events) {
            DownloadTaskInfo info = new DownloadTaskInfo.Builder().setFileName("app.apk").setTotalBytes(100)
                    .setDownloadedBytes(40).setCreateTime(7).setStatus(s).build();
            new DownloadUpdateTask(listener, s, info).run();
            assertEquals(s, nativeAd.downloadState);
        }
        assertEquals("[active 100 40 app.apk Game, paused 40, failed 40, finished 100, installed app.apk, idle]", calls.toString());
    }

    /** A view counts as visible only when attached, at least minSize px, and enough of it is on screen. */
    @Test
    public void visibilityNeedsSizeAndShare() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View half = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
        lp.leftMargin = -50;
        root.addView(half, lp);
        View small = new View(activity);
        root.addView(small, new FrameLayout.LayoutParams(40, 40));
        View detached = new View(activity);
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 300);
        assertTrue(VisibilityUtils.isVisible(activity, half, 50, 0.001, true));
        assertTrue(VisibilityUtils.isVisible(activity, half, 50, 0.5, true));
        assertFalse(VisibilityUtils.isVisible(activity, half, 50, 0.9, true));
        assertFalse(VisibilityUtils.isVisible(activity, small, 50, 0.001, true));
        assertFalse(VisibilityUtils.isVisible(activity, detached, 0, 0.001, true));
        half.setVisibility(View.INVISIBLE);
        assertFalse(VisibilityUtils.isVisible(activity, half, 50, 0.001, true));
    }
}
