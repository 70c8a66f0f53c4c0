/*
 * Shows one status-bar notification per download task, keyed by the task id, so each call replaces
 * the one before. onStart, onPause and onComplete redraw it from the task's own counters.
 * onProgress redraws only when the whole percentage changes, which caps the updates at about 101
 * per run. Every redraw builds a fresh RemoteViews with the title, a state label, the percent and
 * a 0–100 progress bar.
 */
package com.tencent.klevin.core.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.tencent.klevin.R;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.notification.NotificationHelper;

/**
 * The status-bar notification of an app download, one per task; progress updates only when the
 * percentage changes.
 */
public class ApkNotifier {

    private final Context context;
    private final DownloadTask task;
    private final NotificationManager manager;
    /**
     * -1 never equals a computed percent, so the first progress call after onStart always redraws.
     */
    private int lastPercent = -1;

    public ApkNotifier(Context context, DownloadTask task) {
        this.context = context;
        this.task = task;
        this.manager = NotificationHelper.createNotificationManager(context);
    }

    public void onStart() {
        lastPercent = -1;
        show(percent(task.getDownloadedSize(), task.getTotalSize()), "下载中", true);
    }

    /**
     * Synchronized so that reports from several threads compare and update lastPercent one at a
     * time; two calls with the same percent redraw only once.
     */
    public synchronized void onProgress(long done, long total) {
        int percent = percent(done, total);
        if (percent != lastPercent) {
            lastPercent = percent;
            show(percent, "下载中", true);
        }
    }

    public void onPause() {
        show(percent(task.getDownloadedSize(), task.getTotalSize()), "已暂停", false);
    }

    public void onComplete() {
        show(100, "下载完成", false);
    }

    /**
     * Integer division rounds down: 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99. An
     * unknown total of 0 shows 0 instead of dividing by zero.
     */
    private static int percent(long done, long total) {
        return total > 0 ? (int) (done * 100 / total) : 0;
    }

    private void show(int percent, String state, boolean ongoing) {
        // Without a NotificationManager every state change is dropped silently.
        if (manager == null) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.klevin_apk_notification);
        views.setTextViewText(R.id.klevin_apk_notification_text, task.getTitle() + " " + state + " " + percent + "%");
        views.setProgressBar(R.id.klevin_apk_notification_progress, 100, percent, false);
        // Ongoing notifications cannot be swiped away. Paused and finished ones can, and they
        // auto-cancel when tapped.
        manager.notify(task.getTaskId(), new NotificationHelper.NotificationBuilder(context)
                .setSmallIcon(R.mipmap.klevin_logo)
                .setContent(views)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .build());
    }
}
