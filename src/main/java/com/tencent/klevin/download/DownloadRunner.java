/*
 * Runs one download task by splitting the file into byte ranges handled by SliceWorker instances,
 * then merging what they report. The constructor keeps stored slices only if a non-empty target
 * file exists, opens the file writer, and builds a layout: a detect worker when there is nothing
 * to resume, a single whole-file worker when the server cannot resume, or one worker per saved
 * slice. The detect worker's callback reads response headers, records size and resume mode, saves
 * slices and launches workers for the other ranges. Workers report progress and a final result.
 * When the last tracked worker finishes, results are merged and the task completes after a rename,
 * pauses, or fails; a failure may first be retried through HTTP DNS or a backup URL. Every state
 * change goes to the dispatcher, and terminal ones also go to the listener while it is set.
 */
package com.tencent.klevin.download;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download2.DownloadError;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadType;
import com.tencent.klevin.download2.PauseReason;
import com.tencent.klevin.download2.ResumeMode;
import com.tencent.klevin.download.store.TaskStore;
import com.tencent.klevin.core.dns.HttpDnsResolver;
import com.tencent.klevin.download.controller.NetworkController;
import com.tencent.klevin.core.io.DefaultFileWriter;
import com.tencent.klevin.core.io.FileWriter;
import com.tencent.klevin.network.NetworkType;
import com.tencent.klevin.network.HttpResponse;
import com.tencent.klevin.core.notify.ApkNotifier;
import com.tencent.klevin.range.Range;
import com.tencent.klevin.net.util.CommonUtils;
import com.tencent.klevin.net.util.DownloadLogger;
import com.tencent.klevin.net.util.ExceptionUtils;
import com.tencent.klevin.net.util.SpeedCalculator;
import com.tencent.klevin.utils.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadRunner implements TaskRunner, SliceWorker.DetectListener, SliceWorker.ProgressListener, SliceWorker.ResultListener {

    private static final String TAG = "KLEVINSDK_DOWNLOAD::DownloadRunner";

    /**
     * Shared mutable task; its URL, stage, resume state, sizes, status and log are rewritten as
     * the run and its retries go on.
     */
    private final DownloadTask task;

    private final int taskId;

    private final NetworkController controller;

    /**
     * Byte ranges of the current layout, used by startWorkers to make one worker per range;
     * cleared whenever a fresh detect run starts.
     */
    private final List<Range> slices = new ArrayList<>();

    private final StateDispatcher dispatcher;

    private final FileWriter fileWriter;

    /**
     * Workers of the current run keyed by worker id, guarded by synchronizing on the map itself; a
     * result from an id not in the map is ignored, and an empty map after a removal means the run
     * has ended.
     */
    private final SparseArray<SliceWorker> workers = new SparseArray<>();

    private Listener listener;

    private TaskStore taskStore;

    /**
     * Running byte total across all workers, seeded from the task in startWorkers and advanced by
     * onProgress.
     */
    private AtomicLong downloadedSize = new AtomicLong();

    /**
     * Time of the last PROGRESS dispatch, used to throttle progress events to one per 300 ms.
     */
    private long lastProgressTime;

    /**
     * Collects retry steps and worker descriptions; copied to the task as its stage log on FAILED
     * or COMPLETE.
     */
    private final StringBuffer logBuilder = new StringBuffer();

    private final FileCleaner.Stats stats = new FileCleaner.Stats();

    /**
     * Set once when the runner is built, so reported elapsed time and speed cover the whole life
     * of the runner, retries included.
     */
    private long startTime = 0;

    /**
     * Results of finished workers of the current run, guarded by synchronizing on the list; merged
     * when the last worker reports.
     */
    private final List<DownloadResult> results = new ArrayList<>();

    private final SpeedCalculator speedMonitor = new SpeedCalculator();

    /**
     * Network type read when workers were last set up; a failure seen after it changed is turned
     * into a pause.
     */
    private NetworkType networkType;

    /**
     * Non-null only for APK tasks; every use is behind a type check.
     */
    private ApkNotifier apkNotifier;

    DownloadRunner(DownloadTask task, List<Range> sliceList, NetworkController controller, TaskStore taskStore) {
        this.task = task;
        this.taskId = task.getTaskId();
        this.controller = controller;
        dispatcher = controller.getDispatcher();
        fileWriter = new DefaultFileWriter(taskId);
        this.taskStore = taskStore;
        if (task.getType() == DownloadType.APK) {
            apkNotifier = new ApkNotifier(FileCleaner.getInstance().getContext(), task);
        }
        DownloadLogger.info(TAG, "create DownloadRunner sliceList=[" + sliceList + "], " + task);
        // Saved slices are reused only when a non-empty file already sits at the target path;
        // otherwise the stored slices are deleted, so startWorkers begins again with a detect
        // worker.
        if (sliceList != null && !sliceList.isEmpty()) {
            boolean fileExists = checkWriteFile(task);
            DownloadLogger.info(TAG, "create DownloadRunner checkWriteFile=[" + fileExists + "], " + task);
            if (fileExists) {
                this.slices.addAll(sliceList);
            } else {
                this.taskStore.deleteSlices(taskId);
            }
        }
        // Failing to open the writer is reported as -300000, which handleFailure never retries,
        // and the exception is still rethrown to the caller.
        try {
            ensureFileWriter();
        } catch (ErrorCodeException e) {
            handleRunnerError(-300000, e.getMessage());
            throw e;
        }
        stats.setTask(task);
        startTime = SystemClock.elapsedRealtime();
        logBuilder.setLength(0);
        // Workers are built and tracked here but not submitted; start() hands them to the
        // executor.
        startWorkers(false);
    }

    /**
     * Merges worker results by weights: COMPLETE adds 1, PAUSE 10, FAILED 100, any other status
     * 1000. Another status gives "Unknown Worker Result". Below 100, a total equal to the list
     * size means every result is COMPLETE and the last one is returned, else the last PAUSE is.
     * Otherwise the last FAILED result is kept. Example: COMPLETE, PAUSE, COMPLETE sum to 12,
     * which is under 100 and not 3, so the pause wins; COMPLETE and FAILED sum to 101, so the
     * failure wins.
     */
    private DownloadResult mergeResults(List<DownloadResult> resultList) {
        DownloadResult mergeResult = null;
        if (resultList.isEmpty()) {
            mergeResult = new DownloadResult(DownloadStatus.FAILED, new DownloadError(-400001, "Download Result List is NUll"));
        } else {
            int len = resultList.size();
            // weighted count: complete 1, pause 10, failed 100, anything else 1000
            int weightedCount = 0;
            DownloadResult pauseResult = null;
            for (DownloadResult result : resultList) {
                if (result.status == DownloadStatus.COMPLETE) {
                    weightedCount += 1;
                } else if (result.status == DownloadStatus.PAUSE) {
                    weightedCount += 10;
                    pauseResult = result;
                } else if (result.status == DownloadStatus.FAILED) {
                    weightedCount += 100;
                    mergeResult = result;
                } else {
                    weightedCount += 1000;
                }
            }
            if (weightedCount / 1000 >= 1) {
                mergeResult = new DownloadResult(DownloadStatus.FAILED, new DownloadError(-400001, "Unknown Worker Result"));
            } else if (weightedCount / 100 < 1) {
                if (weightedCount == len) {
                    mergeResult = resultList.get(len - 1);
                } else {
                    mergeResult = pauseResult;
                }
            }
            // Fallback failure carrying the weighted sum and the list size, so the log shows why
            // no result was picked.
            if (mergeResult == null) {
                mergeResult = new DownloadResult(DownloadStatus.FAILED, new DownloadError(-400001, "MC cal value:" + weightedCount + ", size:" + len));
            }
        }
        return mergeResult;
    }

    /**
     * Every worker goes through this before it is tracked, so its detect, progress and result
     * callbacks all come back to this runner.
     */
    private void bindWorker(SliceWorker worker) {
        worker.setDetectListener(this);
        worker.setProgressListener(this);
        worker.setResultListener(this);
    }

    /**
     * Wraps a runner-side error as a FAILED result so it follows the same retry rules as worker
     * failures.
     */
    private void handleRunnerError(int errorCode, String reason) {
        DownloadLogger.warn(TAG, "handleRunnerError with: errCode=[" + errorCode + "], msg="
                + "[" + reason + "], TASK_ID=[" + taskId + "]");
        DownloadError error = new DownloadError(errorCode, reason);
        DownloadResult result = new DownloadResult(DownloadStatus.FAILED, error);
        handleFailure(result);
    }

    /**
     * Picks a recovery by error code: -300000 (file writer trouble) is final, unknown host or bad
     * address tries HTTP DNS, and anything else tries the backup URL. A helper that returns true
     * has already restarted workers, so nothing is dispatched. Only when no recovery applies, or
     * when the result or its error is null, does the task fail.
     */
    private void handleFailure(DownloadResult result) {
        boolean goOn = false;
        if (result != null && result.error != null) {
            int errorCode = result.error.errCode;
            switch (errorCode) {
                case -300000:
                    goOn = false;
                    break;
                case ExceptionUtils.ERROR_CODE_EXCEPTION_CONNECT_UNKNOWN_HOST:
                case ExceptionUtils.ERROR_CODE_EXCEPTION_CONNECT_ADDRESS:
                    goOn = tryUseHttpDns();
                    break;
                default:
                    goOn = tryRetryUrl();
            }
        }

        if (!goOn) {
            // Puts the URL and stage back to the original, so the next start begins at stage 0 and
            // both retries can be tried again.
            if (task.getStage() != 0) {
                resetStage();
            }
            dispatchState(DownloadStatus.FAILED, result);
            if (task.getType() == DownloadType.APK) {
                ARMLog.e(TAG, "apkDownloadTask pause by task failed ，errorCode : " +
                        result.error.errCode + "---errorMsg:" + result.error.detail);
                // apkNotifier is created only for APK tasks, so this call must stay inside the type
                // check.
                apkNotifier.onPause();
            }
        }
    }

    /**
     * Holds the workers lock for the whole walk and reads the size once before the loop; null
     * entries are skipped.
     */
    private void forEachWorker(WorkerVisitor visitor) {
        synchronized (workers) {
            int size = workers.size();
            if (visitor != null && size > 0) {
                for (int i = 0; i < size; i++) {
                    SliceWorker worker = workers.valueAt(i);
                    if (worker != null) {
                        visitor.visit(worker);
                    }
                }
            }
        }

    }

    /**
     * Calls the listener first, and only for COMPLETE, PAUSE or FAILED. Then it updates the task:
     * terminal states reset the speed monitor, FAILED and COMPLETE finish the stage log, FAILED
     * stores the error (possibly null), the status is always stored, and a PAUSE with a result
     * stores its reason. The dispatcher gets every status, START and PROGRESS included.
     */
    private void dispatchState(DownloadStatus status, DownloadResult result) {
        // Read once into a local so that destroy() setting the field to null cannot fall between
        // the null check and the calls.
        Listener currentListener = listener;
        if (currentListener != null) {
            if (status == DownloadStatus.COMPLETE) {
                currentListener.onComplete(this, task);
                if (task.getType() == DownloadType.APK) {
                    apkNotifier.onComplete();
                }
            } else if (status == DownloadStatus.PAUSE) {
                currentListener.onPause(this, task, result == null ? null : result.pauseReason);
            } else if (status == DownloadStatus.FAILED) {
                currentListener.onFailed(this, task, result == null ? null : result.error);
            }
        }

        if (status == DownloadStatus.COMPLETE || status == DownloadStatus.PAUSE || status == DownloadStatus.FAILED) {
            speedMonitor.reset();
            if (status == DownloadStatus.FAILED || status == DownloadStatus.COMPLETE) {
                logBuilder.append("stage=[").append(task.getStage()).append("]");
                task.setStageLog(logBuilder.toString());
            }
        }

        if (status == DownloadStatus.FAILED) {
            task.setError(result != null ? result.error : null);
        }

        task.setStatus(status);

        if (result != null && status == DownloadStatus.PAUSE) {
            task.setPauseReason(result.pauseReason);
        }

        dispatcher.dispatch(status, task);
    }

    /**
     * Makes one ranged, non-detect worker per slice, all sharing the task URL, controller and file
     * writer.
     */
    private void initWorkers(List<Range> rangeList, boolean start) {
        DownloadLogger.info(TAG, "initWorkerList() called with: sliceList=[" + rangeList + "], startNow=["
                + start + "], TASK_ID=[" + taskId + "]");
        for (Range slice : rangeList) {
            SliceWorker worker = new DownloadWorker(task.getUrl(), task, controller, fileWriter, slice, false);
            bindWorker(worker);
            // Tracked before it is submitted; a result from an untracked id would be dropped by
            // onWorkerResult.
            synchronized (workers) {
                workers.put(worker.getWorkerId(), worker);
            }
            if (start) {
                controller.getExecutor().execute(worker);
            }
        }
    }

    private void startWorkers(boolean start) {
        ResumeMode resumeState = task.getResumeState();
        // Captured here so that onWorkerResult can tell a failure that follows a network switch
        // since setup.
        networkType = controller.getNetworkMonitor().getNetworkType();
        // Fresh start: one detect worker with no range and the detect flag set. If a resume state
        // had been recorded, it is reset to NONE and the stored slices are deleted.
        if ((resumeState == ResumeMode.NONE) || slices.isEmpty()) {
            DownloadLogger.info(TAG, "init Detect worker TASK_ID=[" + taskId + "]");
            slices.clear();
            task.setDownloadedBytes(0L);
            if (resumeState != ResumeMode.NONE) {
                task.setResumeState(ResumeMode.NONE);
                taskStore.deleteSlices(taskId);
            }
            SliceWorker worker = new DownloadWorker(task.getUrl(), task, controller, fileWriter, null, true);
            bindWorker(worker);
            synchronized (workers) {
                workers.put(worker.getWorkerId(), worker);
            }
            if (start) {
                controller.getExecutor().execute(worker);
            }
        } else if (resumeState == ResumeMode.NON_SUPPORT_RESUME) {
            task.setDownloadedBytes(0L);
            SliceWorker worker = new DownloadWorker(task.getUrl(), task, controller, fileWriter, null, false);
            bindWorker(worker);
            synchronized (workers) {
                workers.put(worker.getWorkerId(), worker);
            }
            if (start) {
                controller.getExecutor().execute(worker);
            }
        } else {
            initWorkers(slices, start);
        }
        // Seeds the progress counter from the task, so onProgress adds to the bytes the task
        // already records.
        downloadedSize.set(task.getDownloadedSize());
    }

    /**
     * True only when the directory is non-empty and the file exists with a length above 0. The
     * directory is created as a side effect, and any exception yields false.
     */
    private final boolean checkWriteFile(DownloadTask task) {
        String fileName = task.getFileName();
        String dirPath = task.getDirectory();
        boolean fileExists = false;
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            dir.mkdirs();
            File file = new File(dir, fileName);
            try {
                if (file.exists()) {
                    long fileSize = file.length();
                    if (fileSize > 0) {
                        fileExists = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileExists;
    }

    /**
     * Passes every worker to a CancelAllVisitor, then forgets all workers and results, so later
     * reports from them fail the id check.
     */
    private void clearWorkers() {
        forEachWorker(new CancelAllVisitor(this));
        synchronized (workers) {
            workers.clear();
        }
        synchronized (results) {
            results.clear();
        }
    }

    /**
     * Untracked before the cancel, so a result it still sends is ignored.
     */
    private void removeWorker(SliceWorker worker) {
        synchronized (workers) {
            workers.remove(worker.getWorkerId());
        }
        worker.cancel();
    }

    /**
     * Opens the writer on directory plus file name, creating the directory; with an empty
     * directory nothing is opened. It runs again before each retry and after a file name is taken
     * from headers. ErrorCodeException goes to the caller, who treats it as a final failure.
     */
    private void ensureFileWriter() {
        String fileName = task.getFileName();
        String dirPath = task.getDirectory();
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            dir.mkdirs();
            File file = new File(dir, fileName);
            try {
                fileWriter.open(file);
            } catch (ErrorCodeException e) {
                DownloadLogger.info(TAG, "ERR [ensureFileWriter] taskId=[" + taskId + "]", e);
                throw e;
            }
        }
    }

    /**
     * Speed is bytes divided by milliseconds, then times 1000, with the integer division first.
     * Example: 5,000,000 bytes in 2,000 ms gives 2,500 × 1000 = 2,500,000 per second, and 1,500
     * bytes in 1,000 ms gives 1,000, because the fraction is dropped. A zero cost skips the speed.
     */
    private void reportStats() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long cost = elapsedRealtime - startTime;
        stats.setElapsed(cost);
        if (cost > 0) {
            stats.setSpeed(task.getDownloadedSize() / cost * 1000);
        }
        stats.getReporter().report();
    }

    /**
     * Errors are only printed; it runs when the last worker has reported, before the rename, and
     * on destroy.
     */
    private void closeFileWriter() {
        try {
            if (fileWriter != null) {
                fileWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearResults() {
        synchronized (results) {
            results.clear();
        }
    }

    /**
     * Stage 0 is the original URL, stage 1 HTTP DNS and stage 2 the backup URL, as set by the two
     * retry helpers. This returns the host, URL and stage to stage 0.
     */
    private void resetStage() {
        task.setHost("");
        task.setUrl(task.getOriginalUrl());
        task.setStage(0);
        DownloadLogger.info(TAG, "resetStage TASK_ID=[" + taskId + "]");
    }

    /**
     * Allowed only when the stage is not already 1. It resolves the URL's host through the
     * controller's resolver, puts the answer in place of the host, reopens the writer, and records
     * the original host. It then sets stage 1, drops stored slices and progress, forces a fresh
     * detect run and starts workers at once. Any empty value or a missing resolver along the way
     * returns false.
     */
    private boolean tryUseHttpDns() {
        boolean usingHttpDns = false;
        DownloadLogger.info(TAG, "tryUseHttpDNS TASK_ID=[" + taskId + "]");
        int oldStage = task.getStage();
        if (oldStage == 1) {
            usingHttpDns = true;
        }
        logBuilder.append("\n").append("[DO-USE-HTTP-DNS] usingHttpDns:[").append(usingHttpDns)
                .append("],before_stage:[").append(oldStage).append("]");
        if (!usingHttpDns) {
            String currentUrl = task.getUrl();
            logBuilder.append(",rUrl:[").append(currentUrl).append("]");
            if (!TextUtils.isEmpty(currentUrl)) {
                String host = CommonUtils.getHost(currentUrl);
                logBuilder.append(",host:[").append(host).append("]");
                if (!TextUtils.isEmpty(host)) {
                    String dns = null;
                    HttpDnsResolver resolver = controller.getDnsResolver();
                    if (resolver != null) {
                        dns = resolver.resolve(host);
                        logBuilder.append(",dns_query:[").append(dns).append("]");
                        if (!TextUtils.isEmpty(dns)) {
                            String newUrl = CommonUtils.replaceHost(currentUrl, dns);
                            logBuilder.append(",newUrl:[").append(newUrl).append("]");
                            if (!TextUtils.isEmpty(newUrl)) {
                                try {
                                    ensureFileWriter();
                                } catch (ErrorCodeException e) {
                                    logBuilder.append("-ex[").append(e.getMessage()).append("]");
                                    return false;
                                }
                                task.setHost(host);
                                task.setUrl(newUrl);
                                task.setStage(1);
                                taskStore.deleteSlices(taskId);
                                task.setDownloadedBytes(0L);
                                task.setResumeState(ResumeMode.NONE);

                                DownloadLogger.info(TAG, "[HTTP_DNS] TASK_ID=[" + taskId
                                        + "], host=[" + host + "], ip=[" + dns + "], finalUrl=[" + newUrl + "]");
                                logBuilder.append(",after_stage:[").append(task.getStage()).append("]\n");
                                startWorkers(true);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Allowed only when the stage is not 2. It also needs a non-empty backup URL, zero downloaded
     * bytes, and a backup that differs from both the current and the original URL. It then reopens
     * the writer, switches the URL, drops stored slices, forces a detect run at stage 2 and starts
     * workers at once.
     */
    private boolean tryRetryUrl() {
        logBuilder.append("\n[DO-URL-RETRY] before_stage=[").append(task.getStage())
                .append("], size=[").append(task.getDownloadedSize()).append("]");
        if (task.getStage() != 2) {
            String backupUrl = task.getBackupUrl();
            if (!TextUtils.isEmpty(backupUrl)) {
                if (task.getDownloadedSize() == 0) {
                    logBuilder.append("-url[").append(backupUrl).append("]");
                    if (!TextUtils.isEmpty(backupUrl)
                            && !(backupUrl.equals(task.getUrl()) || backupUrl.equals(task.getOriginalUrl()))) {
                        logBuilder.append("-retry_check");
                        try {
                            ensureFileWriter();
                        } catch (ErrorCodeException e) {
                            logBuilder.append("-ex[").append(e.getMessage()).append("]");
                            return false;
                        }
                        task.setUrl(backupUrl);
                        taskStore.deleteSlices(taskId);
                        task.setResumeState(ResumeMode.NONE);
                        task.setStage(2);
                        DownloadLogger.info(TAG, "[RETRY_URL] TASK_ID=[" + taskId + "], url=[" + backupUrl + "]");
                        logBuilder.append("-ok\n");
                        startWorkers(true);
                        return true;
                    }
                }
            }
            logBuilder.append("-failed\n");
        }
        return false;
    }

    @Override
    public DownloadTask getTask() {
        return task;
    }

    /**
     * Called with the detect worker's first response. It returns the range that worker should
     * keep, or null when the run is failed here, the length is unknown, or no slices come back.
     */
    @Override
    public Range onDownloadDetectResult(SliceWorker worker, HttpResponse response, String downloadUrl) {
        DownloadLogger.info(TAG, "onDownloadDetectResult() called with: worker=["
                + worker.getWorkerId() + "], TASK_ID=[" + taskId + "], downloadUrl=[" + downloadUrl + "]");
        if (response != null) {
            long contentLength = CommonUtils.parseLongOrDefault(response.getHeader("Content-Length"));
            String contentEncoding = response.getHeader("Content-Encoding");
            // With gzip or deflate, Content-Length gives the encoded size rather than the file
            // size, so the length is treated as unknown (-1).
            if (!TextUtils.isEmpty(contentEncoding)) {
                String encoding = contentEncoding.toLowerCase();
                if (encoding.contains("gzip") || encoding.contains("deflate")) {
                    contentLength = -1;
                }
            }
            long antiSize = task.getAntiHijackSize();
            DownloadLogger.info(TAG, "onDownloadDetectResult CHECK_ANTI_HIJACK with: worker=["
                    + worker.getWorkerId() + "], TASK_ID=[" + taskId + "], downloadUrl=["
                    + downloadUrl + "], retSize=[" + contentLength + "], antiSize=[" + antiSize + "]");
            // When the length is known and an expected size is set, any mismatch fails the task.
            // For example, expecting 1000 and getting 998 gives error -400004, which handleFailure
            // sends to the backup-URL retry.
            if (contentLength != -1 && antiSize > 0 && antiSize != contentLength) {
                removeWorker(worker);
                handleRunnerError(-400004, "ANTI_HIJACK need=[" + antiSize + "],act=[" + contentLength + "]");
                return null;
            }
            // Without a title, the file name is guessed from the URL, Content-Disposition and
            // Content-Type, then sanitized, and the writer is reopened there; an open failure is
            // final (-300000).
            if (TextUtils.isEmpty(task.getTitle())) {
                String contentDisposition = response.getHeader("Content-Disposition");
                String contentType = response.getHeader("Content-Type");
                contentType = CommonUtils.extractContentType(contentType);
                String fileName = CommonUtils.guessFileName(downloadUrl, contentDisposition, contentType);
                fileName = CommonUtils.sanitizeFileName(fileName);
                task.setFileName(fileName);
                try {
                    ensureFileWriter();
                } catch (Exception e) {
                    removeWorker(worker);
                    handleRunnerError(-300000, e.getMessage());
                    return null;
                }
            }
            String eTag = response.getHeader("ETag");
            if (!TextUtils.isEmpty(eTag)) {
                task.setEtag(eTag);
            }
            // Unknown length means no ranges can be used, so the mode becomes NON_SUPPORT_RESUME
            // and null is returned.
            if (contentLength == -1) {
                task.setResumeState(ResumeMode.NON_SUPPORT_RESUME);
            } else {
                task.setTotalSize(contentLength);
                task.setResumeState(ResumeMode.SUPPORT_RESUME);
                // Slices are computed for the full range 0..contentLength and saved. The detect worker
                // keeps the first one, and the rest get new workers that start at once.
                List<Range> list = taskStore.querySlices(taskId, 0, contentLength);
                if (list.size() >= 1) {
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        task.setUrl(downloadUrl);
                    }
                    // All ranges are saved, the one the detect worker keeps included; it is taken
                    // off the list only after the save.
                    slices.addAll(list);
                    taskStore.saveSlices(taskId, list);
                    Range slice = list.remove(0);
                    if (!list.isEmpty()) {
                        initWorkers(list, true);
                    }
                    return slice;
                }
            }
        }
        return null;
    }

    /**
     * Synchronized with the other callbacks so the counter, task and throttle stay consistent
     * across worker threads. The first call always dispatches, because the last time starts at 0.
     * After that, an event goes out only when more than 300 ms have passed: with the last dispatch
     * at 1000 ms, a call at 1200 is skipped and one at 1350 dispatches. The speed is set after the
     * dispatch, so each PROGRESS event carries the speed from before.
     */
    @Override
    public synchronized void onProgress(int workerId, long bytesWritten) {
        long size = downloadedSize.addAndGet(bytesWritten);
        task.setDownloadedBytes(size);
        speedMonitor.update(bytesWritten);
        long now = SystemClock.elapsedRealtime();
        if (now - lastProgressTime > 300) {
            dispatchState(DownloadStatus.PROGRESS, null);
            task.setSpeed(speedMonitor.getSpeed());
            lastProgressTime = now;
        }
        if (task.getType() == DownloadType.APK) {
            apkNotifier.onProgress(size, task.getTotalSize());
        }
    }

    /**
     * Records the worker's result and untracks it. Only the call that empties the map goes on: it
     * closes the writer, merges all results and dispatches the outcome.
     */
    @Override
    public synchronized void onWorkerResult(int workerId, DownloadResult result) {
        DownloadLogger.info(TAG, "onDownloadResult() called with: TASK_ID=[" + taskId + "], WORKER_ID=["
                + workerId + "], result=[" + result + "], size=[" + downloadedSize.get() + "]");
        synchronized (workers) {
            // A worker no longer tracked, for example one cancelled by a slice error, reported
            // before its cancel took effect; its result belongs to the abandoned run.
            if (workers.indexOfKey(workerId) < 0) {
                return;
            }
        }
        if (result != null) {
            synchronized (results) {
                results.add(result);
            }
        }
        synchronized (workers) {
            SliceWorker worker = workers.get(workerId);
            if (worker != null) {
                worker.cancel();
                logBuilder.append("[").append(worker.getDescription()).append("]").append("\n");
                workers.remove(workerId);
                stats.addWorkerStats(worker.getStats());
            }
            // wait until every worker has reported
            if (workers.size() != 0) {
                return;
            }
        }
        closeFileWriter();
        List<DownloadResult> resultList;
        synchronized (results) {
            resultList = new ArrayList<>(results);
        }
        result = mergeResults(resultList);
        // The writer is renamed to the temp path. If that throws, the download still counts as
        // complete when a file there has a length equal to the downloaded size. A false return
        // without an exception fails with -300001.
        if (result.status == DownloadStatus.COMPLETE) {
            boolean success = true;
            DownloadError error = new DownloadError(-300001, "default");
            try {
                success = fileWriter.rename(task.getTempFilePath());
            } catch (ErrorCodeException e) {
                File file = new File(task.getTempFilePath());
                if (file.exists() && file.isFile() && file.length() == task.getDownloadedSize()) {
                    success = true;
                } else {
                    success = false;
                    DownloadLogger.info(TAG, "Err rename error:", e);
                    error = new DownloadError(e.getErrorCode(), e.getMessage());
                }
            }
            if (success) {
                task.setCompleteTime(System.currentTimeMillis());
                dispatchState(DownloadStatus.COMPLETE, null);
                reportStats();
            } else {
                result = new DownloadResult(DownloadStatus.FAILED, error);
                dispatchState(DownloadStatus.FAILED, result);
            }
        } else if (result.status == DownloadStatus.PAUSE) {
            dispatchState(DownloadStatus.PAUSE, result);
            if (task.getType() == DownloadType.APK) {
                ARMLog.e(TAG, "apkDownloadTask pause by status pasue");
                apkNotifier.onPause();
            }
        } else if (result.status == DownloadStatus.FAILED) {
            // A failure with no network, or after the type changed since setup, becomes a
            // NO_NETWORK pause instead of a retry.
            NetworkType networkType = controller.getNetworkMonitor().getNetworkType();
            if (networkType == NetworkType.NO_NETWORK || this.networkType != networkType) {
                result = new DownloadResult(DownloadStatus.PAUSE, PauseReason.NO_NETWORK);
                dispatchState(DownloadStatus.PAUSE, result);
                if (task.getType() == DownloadType.APK) {
                    ARMLog.e(TAG, "apkDownloadTask pause by no network or networkType changed");
                    apkNotifier.onPause();
                }
            } else {
                handleFailure(result);
            }
        }
        // Safe to clear here: workers started by a retry report through this synchronized method,
        // so they wait until it returns.
        clearResults();
    }

    @Override
    public synchronized void onSliceAdded(int workerId, Range slice) {
        taskStore.addSlice(taskId, slice);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void onSliceError(SliceWorker worker, DownloadError error) {
        DownloadLogger.warn(TAG, "[SLICE_ERROR] " + error + " TASK_ID=[" + taskId
                + "], WORKER_ID=[" + worker.getWorkerId() + "]");
        synchronized (workers) {
            if (workers.indexOfKey(worker.getWorkerId()) == -1) {
                DownloadLogger.warn(TAG, "[SLICE_ERROR_IGNORE] " + error + " TASK_ID=[" + taskId + "], WORKER_ID=[" + worker.getWorkerId() + "]");
                return;
            }
        }
        clearWorkers();
        clearResults();
        taskStore.deleteSlices(taskId);
        task.setResumeState(ResumeMode.NON_SUPPORT_RESUME);
        startWorkers(true);
    }

    @Override
    public void pauseTask(PauseReason reason) {
        DownloadLogger.info(TAG, "pause() called TASK_ID=[" + taskId + "], pauseReason=[" + reason + "]");
        forEachWorker(new PauseVisitor(this, reason));
    }

    @Override
    public void destroy() {
        DownloadLogger.info(TAG, "destroy() called TASK_ID=[" + taskId + "]");
        listener = null;
        forEachWorker(new DestroyVisitor(this));
        closeFileWriter();
    }

    @Override
    public void start() {
        DownloadLogger.info(TAG, "start() called TASK_ID=[" + taskId + "]");
        task.setPauseReason(PauseReason.NONE);
        dispatchState(DownloadStatus.START, null);
        TaskExecutor executor = controller.getExecutor();
        if (executor != null) {
            forEachWorker(new StartVisitor(this, executor));
        }
        if (task.getType() == DownloadType.APK) {
            apkNotifier.onStart();
        }
    }

    /**
     * Action that forEachWorker applies to each tracked, non-null worker while the workers lock is
     * held.
     */
    interface WorkerVisitor {

        void visit(SliceWorker worker);

    }
}
