/*
 * Queues download tasks and keeps at most three DownloadRunners going at once. start, restart and
 * resume place a task in the waiting list by priority level and mark it WAITING. dispatchNext then
 * moves tasks from the front of that list into the running map while slots are free. Runner
 * callbacks arrive on download threads and are posted to the single control thread, which removes
 * the finished runner and lets the next task in. Neither the running map nor the waiting list is
 * synchronized, which is why those callbacks move to the control thread before touching them.
 */
package com.tencent.klevin.download;

import android.util.SparseArray;

import com.tencent.klevin.download.controller.NetworkController;
import com.tencent.klevin.download.store.TaskStore;
import com.tencent.klevin.download2.DownloadError;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.PauseReason;
import com.tencent.klevin.download2.ResumeMode;
import com.tencent.klevin.network.NetworkListener;
import com.tencent.klevin.network.NetworkType;
import com.tencent.klevin.net.util.DownloadLogger;
import com.tencent.klevin.range.Range;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs up to MAX_RUNNING tasks; the others wait, higher priority first. All state changes happen
 * on the single control thread. Tasks paused for a lost network start again when one is back.
 */
class ThreadPoolScheduler implements TaskScheduler, TaskRunner.Listener, NetworkListener {
    private static final String TAG = "KLEVINSDK_DOWNLOAD::Scheduler";
    /**
     * The loop in dispatchNext stops once running holds this many runners.
     */
    private static final int MAX_RUNNING = 3;

    /**
     * One daemon thread runs every posted runnable in the order it was submitted. Because it is a
     * daemon thread, it does not keep the process alive.
     */
    private final ExecutorService control = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "klevin-download");
        thread.setDaemon(true);
        return thread;
    });
    private final NetworkController controller;
    private final TaskStore store;
    private final SparseArray<TaskRunner> running = new SparseArray<>();
    private final List<DownloadTask> waiting = new ArrayList<>();

    ThreadPoolScheduler(NetworkController controller, TaskStore store) {
        this.controller = controller;
        this.store = store;
        // Giving the dispatcher the store makes every status dispatched below also save the task,
        // so the scheduler never calls updateTask itself.
        controller.getDispatcher().setStore(store);
        // Registered so that onNetworkChanged can start network-paused tasks again.
        controller.getNetworkMonitor().addListener(this);
    }

    @Override
    public void execute(Runnable runnable) {
        // After shutdown, posted work is dropped silently; without this check, the executor would
        // throw RejectedExecutionException.
        if (!control.isShutdown()) {
            control.execute(runnable);
        }
    }

    @Override
    public void start(DownloadTask task) {
        enqueue(task);
    }

    @Override
    public void restart(DownloadTask task) {
        // Clearing the saved slices and setting ResumeMode.NONE makes dispatchNext skip
        // loadSlices. The runner is then built with null slices, and the downloaded count stays 0.
        store.deleteSlices(task.getTaskId());
        task.setResumeState(ResumeMode.NONE);
        task.setDownloadedBytes(0);
        task.setError(null);
        enqueue(task);
    }

    /**
     * A task already running or waiting is left alone.
     */
    @Override
    public void resume(DownloadTask task, boolean restart) {
        // running is checked by task id and waiting by equals. Without this check, enqueue would
        // add a second copy of a task that is already queued.
        if (running.get(task.getTaskId()) != null || waiting.contains(task)) {
            return;
        }
        if (restart) {
            restart(task);
        } else {
            enqueue(task);
        }
    }

    @Override
    public void pause(DownloadTask task, PauseReason reason) {
        // A running task is paused by its runner, which reports back through onPause. A waiting
        // task never started, so it is marked PAUSE and dispatched here at once. A task in neither
        // list is left unchanged.
        TaskRunner runner = running.get(task.getTaskId());
        if (runner != null) {
            runner.pauseTask(reason);
        } else if (waiting.remove(task)) {
            task.setPauseReason(reason);
            task.setStatus(DownloadStatus.PAUSE);
            controller.getDispatcher().dispatch(DownloadStatus.PAUSE, task);
        }
    }

    @Override
    public void delete(DownloadTask task) {
        TaskRunner runner = running.get(task.getTaskId());
        if (runner != null) {
            // The entry is removed before destroy, so a late callback from this runner fails the
            // identity check in complete and cannot evict another runner.
            running.remove(task.getTaskId());
            runner.destroy();
        }
        waiting.remove(task);
        // The temp file is removed whether or not the task was running; File.delete returns false
        // when the file does not exist.
        new File(task.getTempFilePath()).delete();
        store.deleteTask(task);
        task.setStatus(DownloadStatus.DELETE);
        // The store row is already gone and StateDispatcher skips saving for DELETE, so this
        // dispatch only informs listeners.
        controller.getDispatcher().dispatch(DownloadStatus.DELETE, task);
        // Gives the freed slot, if there is one, to the next waiting task.
        dispatchNext();
    }

    @Override
    public void shutdown() {
        control.shutdown();
    }

    private void enqueue(DownloadTask task) {
        int i = 0;
        // The new task goes after every waiting task whose level is lower or equal, so tasks of
        // equal level keep arrival order. With levels [1, 2, 2, 3], a new level-2 task lands at
        // index 3.
        while (i < waiting.size() && waiting.get(i).getPriority().getLevel() <= task.getPriority().getLevel()) {
            i++;
        }
        waiting.add(i, task);
        task.setStatus(DownloadStatus.WAITING);
        controller.getDispatcher().dispatch(DownloadStatus.WAITING, task);
        dispatchNext();
    }

    void dispatchNext() {
        // The loop runs until three runners exist or nothing is waiting. A task whose runner
        // cannot be built has already been taken off the list, so the loop does not try it again.
        while (running.size() < MAX_RUNNING && !waiting.isEmpty()) {
            DownloadTask task = waiting.remove(0);
            // Saved slices are read only for tasks whose resume state is SUPPORT_RESUME; for all
            // other tasks, slices stays null.
            List<Range> slices = task.getResumeState() == ResumeMode.SUPPORT_RESUME
                    ? store.loadSlices(task.getTaskId()) : null;
            if (slices != null && task.getTotalSize() > 0) {
                long left = 0;
                for (Range slice : slices) {
                    left += slice.getLength();
                }
                // The downloaded count is rebuilt as the total minus what the saved slices still
                // have to fetch: a total of 1000 with 200 and 100 left gives 700. An empty slice
                // list gives the full total. A total of 0 or less keeps the stored count.
                task.setDownloadedBytes(task.getTotalSize() - left);
            }
            try {
                DownloadRunner runner = new DownloadRunner(task, slices, controller, store);
                runner.setListener(this);
                running.put(task.getTaskId(), runner);
                runner.start();
            } catch (ErrorCodeException e) {
                // The failed task has already left waiting and never enters running, and no status
                // is dispatched for it; only this log records it.
                DownloadLogger.error(TAG, "runner not created: " + e.getMessage() + ", " + task);
            }
        }
    }

    void complete(TaskRunner runner) {
        int id = runner.getTask().getTaskId();
        // The identity check stops a callback from a runner that delete already removed from
        // dropping a newer runner with the same id.
        if (running.get(id) == runner) {
            running.remove(id);
        }
    }

    @Override
    public void onComplete(TaskRunner runner, DownloadTask task) {
        // Runner callbacks come from download threads, so they are posted to the control thread
        // instead of touching running or waiting here.
        execute(new TaskCallbackRunnable(this, runner));
    }

    @Override
    public void onPause(TaskRunner runner, DownloadTask task, PauseReason reason) {
        // A pause is posted as the notify runnable; completion and failure are posted as the
        // callback runnable.
        execute(new TaskNotifyRunnable(this, runner));
    }

    @Override
    public void onFailed(TaskRunner runner, DownloadTask task, DownloadError error) {
        execute(new TaskCallbackRunnable(this, runner));
    }

    @Override
    public void onNetworkChanged(NetworkType type) {
        // Losing the network posts nothing. Any other network type resumes the network-paused
        // tasks on the control thread.
        if (type != NetworkType.NO_NETWORK) {
            execute(new NetworkResumeTask(this));
        }
    }

    /** Resumes, from their saved slices, the tasks paused for NO_NETWORK. */
    void resumeNetworkPaused() {
        for (DownloadTask task : store.getAllTasks()) {
            if (task.getStatus() == DownloadStatus.PAUSE && task.getPauseReason() == PauseReason.NO_NETWORK) {
                // Passing false keeps the saved slices. resume itself skips tasks that are already
                // running or waiting. getAllTasks returns a copy, so looping over it while tasks
                // change is fine.
                resume(task, false);
            }
        }
    }
}
