/*
 * Checks three native-ad rules. The first is how download status updates reach an app's download
 * listener; the second is which quarter-mark play events a short video reports to its track URL.
 * The third is when VisibilityUtils counts a view as visible. The video test plays a file
 * described to ShadowMediaPlayer inside a laid-out activity and reads the track requests received
 * by the stub AdServer.
 */
package com.tencent.klevin.nativevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.ads.ad.AppDownloadListener;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadTaskInfo;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.VisibilityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.klevin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NativeRulesTest {

    /** Each download event sets the ad's state and reaches the app as the matching callback, with the bytes so far. */
    @Test
    public void downloadEventsMapToAppCallbacks() {
        // appName becomes the last argument of the active callback, "Game" in the expected output.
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
        // Updates pass through DownloadStateListener to the ad, which sets its state and calls the
        // matching listener method.
        DownloadStateListener listener = new DownloadStateListener(nativeAd);
        // WAITING comes last and is expected to map to onIdle.
        DownloadStatus[] events = {DownloadStatus.PROGRESS, DownloadStatus.PAUSE, DownloadStatus.FAILED,
                DownloadStatus.COMPLETE, DownloadStatus.INSTALLED, DownloadStatus.WAITING};
        for (DownloadStatus s : events) {
            // 40 of 100 bytes: paused and failed report the 40 so far, and finished reports the
            // total of 100.
            DownloadTaskInfo info = new DownloadTaskInfo.Builder().setFileName("app.apk").setTotalBytes(100)
                    .setDownloadedBytes(40).setCreateTime(7).setStatus(s).build();
            // Running the task directly delivers the update on the test thread, so the check right
            // after it sees the new state.
            new DownloadUpdateTask(listener, s, info).run();
            assertEquals(s, nativeAd.downloadState);
        }
        assertEquals("[active 100 40 app.apk Game, paused 40, failed 40, finished 100, installed app.apk, idle]", calls.toString());
    }

    /** A 3.5 s video on screen, with progress checked each second, has each of its quarter marks tracked once. */
    @Test
    public void quarterMarksOfAShortVideoAreTrackedOnceEach() throws Exception {
        // Starts the stub server that records the track requests read below.
        AdServer.ensureStarted();
        Activity activity = Robolectric.setupActivity(Activity.class);
        FileCleaner.getInstance().init(activity.getApplication());
        Sspservice.Ad ad = new Sspservice.Ad();
        ad.adm = new Sspservice.Adm();
        // {PLAY_EVENT_TYPE} is expected to be replaced by each event's name, which the loop below
        // reads after "ev=".
        ad.adm.playTrackUrls = new String[]{AdServer.BASE + "track/play?ad=quarters&ev={PLAY_EVENT_TYPE}"};
        NativeVideoAd nativeAd = new NativeVideoAd(new Sspservice.SspResponse(), null, ad, "", null);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The view is 300 by 200 px inside a 300 by 300 root, so all of it is on screen.
        root.addView(nativeAd.getAdView(), new FrameLayout.LayoutParams(300, 200));
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 300);
        File video = new File(activity.getCacheDir(), "v.mp4");
        // The file only needs to exist; the duration comes from the media info given to
        // ShadowMediaPlayer below.
        Files.write(video.toPath(), new byte[16]);
        // For 3500 ms, the quarter marks fall at 875, 1750 and 2625 ms, so a check each second
        // passes each mark once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3500, 0));
        nativeAd.onResourceReady(video.getPath());
        // Runs five seconds of main-looper time, longer than the 3.5 s video, so playback and its
        // progress checks finish.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        List<String> events = new ArrayList<>();
        // Up to 100 rounds of 50 ms wait for the track requests. The list is rebuilt each round
        // because requests() returns everything recorded so far.
        for (int i = 0; i < 100 && events.size() < 5; i++) {
            Thread.sleep(50);
            events.clear();
            for (AdServer.Req r : AdServer.requests("/track/play")) {
                if (r.query.startsWith("ad=quarters&")) events.add(r.query.substring(r.query.indexOf("ev=") + 3));
            }
        }
        // Sorted because the requests may arrive in any order.
        Collections.sort(events);
        // Five events, each once: start, the three quarter marks and complete.
        assertEquals(Arrays.asList("ad_apk_play_complete", "ad_apk_play_one_half", "ad_apk_play_one_quarter",
                "ad_apk_play_start", "ad_apk_play_three_quarter"), events);
    }

    /** A view counts as visible only when attached, at least minSize px, and enough of it is on screen. */
    @Test
    public void visibilityNeedsSizeAndShare() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View half = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
        // A margin of -50 puts half of the 100 px width left of the screen, so 50% of the view
        // shows.
        lp.leftMargin = -50;
        root.addView(half, lp);
        View small = new View(activity);
        // 40 px is below the 50 px minSize used in the checks.
        root.addView(small, new FrameLayout.LayoutParams(40, 40));
        // Never added to the layout, so it stays detached.
        View detached = new View(activity);
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 300);
        assertTrue(VisibilityUtils.isVisible(activity, half, 50, 0.001, true));
        // A share of 0.5 passes because exactly half shows, while 0.9 does not.
        assertTrue(VisibilityUtils.isVisible(activity, half, 50, 0.5, true));
        assertFalse(VisibilityUtils.isVisible(activity, half, 50, 0.9, true));
        assertFalse(VisibilityUtils.isVisible(activity, small, 50, 0.001, true));
        assertFalse(VisibilityUtils.isVisible(activity, detached, 0, 0.001, true));
        // A view that is not VISIBLE fails even though its size and share pass.
        half.setVisibility(View.INVISIBLE);
        assertFalse(VisibilityUtils.isVisible(activity, half, 50, 0.001, true));
    }
}
