/*
 * Holds process-wide SDK state: the application context set by init and the KlevinConfig set by
 * KlevinManager. From these it builds the App and Device messages that AdManager.requestAd puts
 * into each SSP request, and it supplies the data folder for downloads. getDataDir, getApp and
 * getDevice dereference the context, so init must run first; isLogReportEnabled reports exactly
 * whether it has. It also opens the package installer for downloaded APK files and logs download
 * statistics.
 */
package com.tencent.klevin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.DeviceUtils;

import java.io.File;

/**
 * Holds the ad SDK's state (application context) and handles finished download files.
 */
public class FileCleaner {

    private static final String TAG = "KLEVINSDK_FileCleaner";

    private static final FileCleaner INSTANCE = new FileCleaner();

    /**
     * Volatile because it is set on the init thread and read on HTTP and executor threads.
     */
    private volatile Context context;

    public static FileCleaner getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so no Activity is held; a null
        // argument throws here, which is why KlevinManager checks for it first.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The default config has no app id, so getApp before setConfig would send the text "null" as
     * appId.
     */
    private volatile KlevinConfig config = new KlevinConfig.Builder().build();

    public KlevinConfig getConfig() {
        return config;
    }

    public void setConfig(KlevinConfig config) {
        this.config = config;
    }

    /** The SDK's private folder (config copies); created on first use. */
    public File getDataDir() {
        // Lives under the app's internal files folder, so no storage permission is needed.
        File dir = new File(context.getFilesDir(), "klevin");
        dir.mkdirs();
        return dir;
    }

    /** Log upload runs once the SDK holds its context. */
    public boolean isLogReportEnabled() {
        return context != null;
    }

    public Sspservice.App getApp() {
        Sspservice.App app = new Sspservice.App();
        app.appId = String.valueOf(config.getAppId());
        app.packageName = context.getPackageName();
        app.sdkVersion = KlevinManager.getVersion();
        try {
            // A null versionName becomes "null"; a failed lookup is only logged and leaves version
            // unset.
            app.version = String.valueOf(context.getPackageManager().getPackageInfo(app.packageName, 0).versionName);
        } catch (Exception e) {
            ARMLog.e(TAG, "getApp: " + e);
        }
        return app;
    }

    public Sspservice.Device getDevice() {
        Sspservice.Device device = new Sspservice.Device();
        device.os = "android";
        device.osVersion = String.valueOf(DeviceUtils.getOsVersion());
        device.brand = String.valueOf(DeviceUtils.getBrand());
        device.model = String.valueOf(DeviceUtils.getModel());
        // Reads the first two entries as width and height.
        int[] size = DeviceUtils.getScreenSize(context);
        device.screenWidth = size[0];
        device.screenHeight = size[1];
        // String.valueOf turns a null identifier into "null" instead of throwing.
        device.oaid = String.valueOf(KlevinManager.getIdentifier());
        return device;
    }

    /**
     * Opens the package installer for an APK that is already downloaded.
     */
    public void handleFile(String path) {
        File file = new File(path);
        // Nothing happens beyond the log line when init has not run or the file is gone.
        if (context == null || !file.exists()) {
            ARMLog.e(TAG, "handleFile: no context or missing file " + path);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the stored context is the application context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no activity to handle the intent are logged instead of thrown.
            ARMLog.e(TAG, "handleFile: " + e);
        }
    }

    /**
     * Download statistics of one task, or of one of its workers, reported on completion.
     */
    public static class Stats {
        private DownloadTask task;
        private long elapsed;
        private long speed;
        private int workers;

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        public void setElapsed(long elapsed) {
            this.elapsed = elapsed;
        }

        public void setSpeed(long speed) {
            this.speed = speed;
        }

        public void addWorkerStats(Stats stats) {
            // Counts the workers that report in.
            workers++;
        }

        public Stats getReporter() {
            return this;
        }

        public void report() {
            // A missing task is printed as null rather than throwing.
            ARMLog.i(TAG, "download stats: task=" + (task == null ? null : task.getTaskId())
                    + ", elapsed=" + elapsed + "ms, speed=" + speed + "B/s, workers=" + workers);
        }
    }
}
