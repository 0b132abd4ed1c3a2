/*
 * Appends report records to one log file per day under the app cache's "log" directory, and hands
 * the files of earlier days to a background upload. The constructor opens today's file and runs
 * UploadFileCollector over the directory. When cacheSize is above 18874368 bytes (18 MiB) after
 * that scan, it also runs CacheSizeTrimmer. It then starts a ThreadDispatcher on taskQueue, tries
 * an upload and registers a ConnectivityListener. log() swaps to a new file under a class-wide
 * lock when the date changes and queues a ReportTask. uploadPendingFiles() lets only one
 * UploadTask thread run at a time, gated by the uploading flag.
 */
package com.alibaba.sdk.android.media.log;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.media.utils.NetUtils;
import com.alibaba.sdk.android.media.utils.Process;
import com.alibaba.sdk.android.media.utils.ThreadDispatcher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes report records to one log file per day and uploads the finished files.
 */
public final class MediaLogger implements LogSink {

    /**
     * Spent by consumeRetry; starting at 2, the first two calls return true and every later call
     * returns false.
     */
    int retryBudget = 2;
    final AtomicBoolean uploading = new AtomicBoolean(false);
    final ArrayList<File> pendingFiles = new ArrayList<File>();
    FileWriter writer;
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * The quoted 'log' is literal text, so every name is "log_" plus eight date digits; log()
     * compares this name with currentFile's name to detect a new day.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "'log'_yyyyMMdd", Locale.getDefault());
    int cacheSize = 0;
    File currentFile;
    private final File logDir;

    public MediaLogger(Context context) {
        super();
        this.logDir = new File(context.getCacheDir(), "log");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        openLogFile();
        // check pending files
        forEachFile(logDir, new UploadFileCollector(this));
        // trim the cache when it exceeds 18 MiB
        if (cacheSize > 18874368) {
            forEachFile(logDir, new CacheSizeTrimmer(this));
        }
        // consumer
        ThreadDispatcher threadDispatcher = new ThreadDispatcher(taskQueue);
        threadDispatcher.start();
        uploadPendingFiles();
        // listen network
        NetUtils.getInstance(context).register(new ConnectivityListener(this));
    }

    /**
     * Closes the previous writer before replacing it so its file handle is released; on the first
     * call writer is still null and nothing is closed.
     */
    private void openLogFile() {
        currentFile = new File(logDir, fileNameForToday());
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        writer = createWriter(currentFile);
    }

    /**
     * Opens in append mode, so restarting on the same day keeps the earlier records; if opening
     * fails the method returns null and writer stays null.
     */
    private static FileWriter createWriter(File logFile) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(logFile, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer;
    }

    private String fileNameForToday() {
        Date time = new Date(System.currentTimeMillis());
        return dateFormat.format(time);
    }

    private static void forEachFile(File logDir, Process<File> process) {
        // listFiles() returns null when the directory is missing or unreadable, which the null
        // check turns into a no-op.
        File[] files = logDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f != null) {
                    process.perform(f);
                }
            }
        }
    }

    @Override
    public final void log(Map<String, String> record) {
        boolean doShift;
        synchronized (MediaLogger.class) {
            // The name only differs when the day has changed since the last open, e.g. first
            // record after midnight.
            doShift = !fileNameForToday().equals(currentFile.getName());
            if (doShift) {
                // An empty old file is deleted rather than uploaded; a non-empty one is queued
                // only while no upload is running.
                if (currentFile.length() == 0) {
                    currentFile.delete();
                } else if (!uploading.get()) {
                    pendingFiles.add(currentFile);
                }
                openLogFile();
            }
        }
        // Enqueued outside the lock; the write itself happens later when the dispatcher thread
        // takes the task.
        taskQueue.add(new ReportTask(this, record));
    }

    final void uploadPendingFiles() {
        Log.i("MediaReport", "inUpload:" + uploading.get() + " uploadFiles.size:"
                + pendingFiles.size() + " Net.isConnection: " + NetUtils.isConnection());
        // The compareAndSet comes last, so the flag is only claimed when there are files and a
        // connection, and a second caller finds it already true and starts no thread.
        if (pendingFiles.size() != 0 && NetUtils.isConnection() && uploading
                .compareAndSet(false, true)) {
            // new thread
            new Thread(new UploadTask(this)).start();
        }
    }

    // uses up one upload retry; false once none are left
    static boolean consumeRetry(MediaLogger logger) {
        // Example: with retryBudget 1 the call lowers it to 0 and returns true; the next call
        // returns false.
        boolean allowed;
        if (logger.retryBudget > 0) {
            logger.retryBudget--;
            allowed = true;
        } else {
            allowed = false;
        }
        return allowed;
    }
}
