/*
 * Runs the klevin download engine against a loopback TestServer and records each listener callback
 * as a string. From those strings it checks event order, file contents, the Range headers sent,
 * pause and resume, deletion, failure codes, redirects, backup URLs, HTTP DNS, network loss and
 * APK handling. setUp initialises FileCleaner before the shared DownloadManager singleton and
 * registers the listener. Each test gets its own TestServer holding its files, stopped afterwards.
 * Some tests build a separate com.tencent.klevin.download.DownloadManager to check stored state,
 * then shut it down.
 */
package com.tencent.klevin.download2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.download.ErrorCodeException;
import com.tencent.klevin.net.util.ExceptionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * A thread-safe list, because callbacks arrive from download threads while the test thread
     * polls it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each event becomes "name:STATUS", plus ":errCode" when an error is set and ":reason" on a
     * pause, for example "missing.bin:FAILED:404" or "p.bin:PAUSE:MANUAL".
     */
    private final DownloadListener listener = (status, info) -> events.add(info.fileName + ":" + status
            + (info.error == null ? "" : ":" + info.error.errCode) + (status == DownloadStatus.PAUSE ? ":" + info.pauseReason : ""));
    private Application app;
    private TestServer server;
    private File dir;
    private DownloadManager dm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        FileCleaner.getInstance().init(app);
        dm = DownloadManager.getInstance();
        // init is called twice, first with a null config and then with a default one; the tests
        // that follow rely on the singleton working after both calls.
        dm.init(app, null);
        dm.init(app, new DownloadConfig.Builder().build());
        dm.addDownloadListener(listener);
        server = new TestServer();
        // Downloads go to a dl folder under the app cache directory.
        dir = new File(app.getCacheDir(), "dl");
    }

    @After
    public void tearDown() {
        // Stops the server at once, so a hanging handler cannot keep serving into the next test.
        server.server.stop(0);
    }

    private byte[] file(String name, int size) {
        byte[] data = new byte[size];
        // The size seeds the generator, so a given size always yields the same bytes.
        new Random(size).nextBytes(data);
        server.files.put(name, data);
        return data;
    }

    private DownloadInfo.DownloadInfoBuilder info(String path) {
        // The file name defaults to the last path segment, so "/f/a.bin" gives "a.bin". A query
        // would stay in the name, which is why some tests set fileName themselves.
        return new DownloadInfo.DownloadInfoBuilder(server.url(path)).fileName(path.substring(path.lastIndexOf('/') + 1))
                .directory(dir.getPath());
    }

    private void await(String event) throws InterruptedException {
        // Polls for up to 600 rounds of 50 ms, about 30 s of real time. Each round also advances
        // the Robolectric clock by the same step, so engine timers that read that clock move too.
        for (int i = 0; i < 600 && !events.contains(event); i++) {
            Thread.sleep(50);
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    private void assertFile(File f, byte[] data) throws Exception {
        assertArrayEquals(data, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void downloadsFileWithStatesAndInfo() throws Exception {
        byte[] data = file("a.bin", 100_000);
        // startDownload returns 0 when the task is accepted.
        assertEquals(0, dm.startDownload(info("/f/a.bin").build()));
        await("a.bin:COMPLETE");
        // START comes before the first PROGRESS, and PROGRESS comes before COMPLETE.
        assertTrue(events.indexOf("a.bin:START") < events.indexOf("a.bin:PROGRESS"));
        assertTrue(events.indexOf("a.bin:PROGRESS") < events.indexOf("a.bin:COMPLETE"));
        assertFile(new File(dir, "a.bin"), data);
        DownloadTaskInfo info = dm.getDownload(server.url("/f/a.bin"), "a.bin");
        assertEquals(DownloadStatus.COMPLETE, info.status);
        assertTrue(info.isDownloaded());
        assertEquals(100_000, info.totalBytes);
    }

    @Test
    public void largeFileUsesRangeSlices() throws Exception {
        // 21 MiB is 22 020 096 bytes, which the test expects the engine to split into range
        // slices.
        byte[] data = file("big.bin", 21 << 20);
        dm.startDownload(info("/f/big.bin").build());
        await("big.bin:COMPLETE");
        assertFile(new File(dir, "big.bin"), data);
        // detect request, then the second slice that RangeSplitter chose
        assertEquals(2, server.ranges.size());
        // Worked numbers: (22 020 096 + 1) / 2 = 11 010 048, times 101 / 100 gives 11 120 148, and
        // adding 1 gives the expected second slice "bytes=11120149-22020095".
        assertEquals("bytes=" + (((21 << 20) + 1) / 2 * 101 / 100 + 1) + "-" + ((21 << 20) - 1), server.ranges.get(1));
    }

    @Test
    public void serverIgnoringRangeFallsBackToWholeFile() throws Exception {
        byte[] data = file("norange.bin", 21 << 20);
        // The server answers every Range request with the whole file and status 200, so the engine
        // has to fall back.
        server.ignoreRange = true;
        dm.startDownload(info("/f/norange.bin").build());
        await("norange.bin:COMPLETE");
        assertFile(new File(dir, "norange.bin"), data);
        // The last request sent carries no Range header.
        assertEquals("", server.ranges.get(server.ranges.size() - 1));
    }

    @Test
    public void pauseThenResumeFromSavedSlicesInNewEngine() throws Exception {
        byte[] data = file("p.bin", 2 << 20);
        // A 20 ms sleep per 8 KiB chunk slows the transfer, so the pause lands partway through the
        // file.
        server.delayMs = 20;
        dm.startDownload(info("/f/p.bin").build());
        await("p.bin:PROGRESS");
        Thread.sleep(300);
        dm.pauseDownload(server.url("/f/p.bin"), "p.bin");
        await("p.bin:PAUSE:MANUAL");
        server.delayMs = 0;
        // A new engine instance reloads the unfinished tasks the first one saved, so the resume
        // has to come from stored state.
        DownloadManagerApi engine = new com.tencent.klevin.download.DownloadManager(app, new DownloadConfig.Builder().build());
        engine.loadAllNonFinishList();
        DownloadTaskInfo paused = engine.getDownload(server.url("/f/p.bin"), "p.bin");
        assertEquals(DownloadStatus.PAUSE, paused.status);
        // Some bytes were saved before the pause, so the resume does not start from zero.
        assertTrue(paused.downloadedBytes > 0);
        engine.addDownloadListener(listener);
        // Events from the first engine are cleared, so the COMPLETE awaited next belongs to the
        // new engine.
        events.clear();
        engine.startDownload(info("/f/p.bin").build());
        await("p.bin:COMPLETE");
        assertFile(new File(dir, "p.bin"), data);
        String resumed = server.ranges.get(server.ranges.size() - 1);
        // The resume request starts at a non-zero offset and ends at the last byte, which is 2 097
        // 151 for a 2 MiB file.
        assertTrue(resumed, resumed.matches("bytes=[1-9]\\d*-" + ((2 << 20) - 1)));
        assertEquals(1, engine.getAllCompleteDownload().size());
        engine.shutdown();
    }

    @Test
    public void deleteStopsTaskAndRemovesFile() throws Exception {
        file("d.bin", 2 << 20);
        server.delayMs = 20;
        dm.startDownload(info("/f/d.bin").build());
        await("d.bin:PROGRESS");
        dm.deleteDownload(server.url("/f/d.bin"), "d.bin");
        await("d.bin:DELETE");
        // Gives the engine time to remove the partial file after the DELETE event.
        Thread.sleep(200);
        assertFalse(new File(dir, "d.bin").exists());
        assertNull(dm.getDownload(server.url("/f/d.bin"), "d.bin"));
        // A fresh engine finds no saved task, so the delete also cleared stored state.
        DownloadManagerApi engine = new com.tencent.klevin.download.DownloadManager(app, new DownloadConfig.Builder().build());
        assertTrue(engine.getAllTasks().isEmpty());
        engine.shutdown();
    }

    @Test
    public void failuresRedirectAndBackup() throws Exception {
        byte[] data = file("r.bin", 50_000);
        dm.startDownload(info("/f/missing.bin").build());
        await("missing.bin:FAILED:404");
        int port;
        // Binding port 0 and then closing the socket leaves a free port with nothing listening, so
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        dm.startDownload(new DownloadInfo.DownloadInfoBuilder("http://127.0.0.1:" + port + "/x").fileName("refused").build());
        // A refused connection fails with the code that ExceptionUtils gives a ConnectException,
        // checked in the last test.
        await("refused:FAILED:-100400");
        // The 302 answer from /moved/ is followed to /f/r.bin.
        dm.startDownload(info("/moved/r.bin").build());
        await("r.bin:COMPLETE");
        assertFile(new File(dir, "r.bin"), data);
        // The main URL answers 404, so the engine falls back to backupUrl and saves under the file
        // name given.
        dm.startDownload(info("/f/gone.bin").fileName("b.bin").backupUrl(server.url("/f/r.bin")).build());
        await("b.bin:COMPLETE");
        assertFile(new File(dir, "b.bin"), data);
    }

    @Test
    public void escapedQueryKeptThroughRedirectAndHttpDns() throws Exception {
        // The escaped query is part of the server-side name, so it must reach the server with %26
        // and %3D intact, including after the redirect.
        byte[] data = file("q.bin?k=a%26b%3Dc", 50_000);
        dm.startDownload(info("/moved/q.bin?k=a%26b%3Dc").fileName("q.bin").build());
        await("q.bin:COMPLETE");
        assertFile(new File(dir, "q.bin"), data);
        DownloadManagerApi engine = new com.tencent.klevin.download.DownloadManager(app,
                new DownloadConfig.Builder().httpDnsUrl(server.url("/dns/")).build());
        engine.addDownloadListener(listener);
        // The .invalid domain never resolves through normal DNS, so this download only works if
        // the host is resolved through the /dns/ endpoint configured above.
        String url = server.url("/f/q.bin?k=a%26b%3Dc").replace("127.0.0.1", "files.invalid");
        engine.startDownload(new DownloadInfo.DownloadInfoBuilder(url).fileName("dns.bin").directory(dir.getPath()).build());
        await("dns.bin:COMPLETE");
        assertFile(new File(dir, "dns.bin"), data);
        engine.shutdown();
    }

    /** Sets the active network (null: none) and sends the broadcast that Android sends then. */
    private void network(ConnectivityManager cm, NetworkInfo active) {
        shadowOf(cm).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noNetworkPausesAndTheNetworkBackResumes() throws Exception {
        // Requests under /hold/ block in the server until the latch is released, so the task
        // starts but no bytes arrive.
        dm.startDownload(info("/hold/h.bin").build());
        await("h.bin:START");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        network(cm, null);
        // The held request is released only after the network is reported gone, and h.bin is not
        // on the server yet. Its failure therefore happens while offline, and the test expects a
        // pause rather than FAILED.
        server.hold.countDown();
        await("h.bin:PAUSE:NO_NETWORK");
        // While offline, a new download is refused with this return value instead of 0.
        assertEquals(-10027, dm.startDownload(info("/f/r.bin").build()));
        // The file is added only now, so the download that resumes when the network returns is the
        // one that fetches it.
        byte[] data = file("h.bin", 50_000);
        network(cm, active);
        await("h.bin:COMPLETE");
        assertFile(new File(dir, "h.bin"), data);
    }

    @Test
    public void apkDownloadNotifiesAndInstalls() throws Exception {
        byte[] data = file("app.apk", 300_000);
        // An APK task with a title and a package referrer; the test expects a notification and a
        // lookup by that package name.
        dm.startDownload(info("/f/app.apk").type(DownloadType.APK).title("App").referrer("com.example.app").build());
        await("app.apk:COMPLETE");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(DownloadStatus.COMPLETE, dm.getDownloadByPackageName("com.example.app").status);
        DownloadTask task = dm.getAllCompletedDownloads().get(0);
        // Reporting the install moves the task from COMPLETE to INSTALLED and emits an INSTALLED
        // event.
        dm.dispatchInstalledEvent(task.getTaskId());
        await("app.apk:INSTALLED");
        assertEquals(DownloadStatus.INSTALLED, dm.getDownloadByPackageName("com.example.app").status);

        File target = new File(dir, "sub/copy.apk");
        server.files.put("other.apk", data);
        // startDownloadToFile takes the name and directory from the target path, including the sub
        // folder, so the event is "copy.apk:COMPLETE".
        dm.startDownloadToFile(server.url("/f/other.apk"), target.getPath());
        await("copy.apk:COMPLETE");
        assertFile(target, data);
    }

    @Test
    public void exceptionsMapToEngineCodes() {
        // Each exception type maps to its own engine code; an ErrorCodeException keeps the code it
        // carries, and a plain IOException gets another code.
        assertEquals(-100300, ExceptionUtils.getErrorCode(new UnknownHostException("h")));
        assertEquals(-100400, ExceptionUtils.getErrorCode(new ConnectException("refused")));
        assertEquals(-300001, ExceptionUtils.getErrorCode(new ErrorCodeException(-300001, "rename")));
        assertEquals(-100500, ExceptionUtils.getErrorCode(new java.io.IOException("Connection reset")));
    }
}
