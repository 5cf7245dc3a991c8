/*
 * Runs AudioDownloadRunnable tasks on one shared fixed-size thread pool held by a single enum
 * constant. Tasks are queued through addDownloadTask, and shutdown lets queued work finish while a
 * watcher thread waits for that pool to end, then sets the terminated flag and calls the
 * registered callback on the watcher thread. After a shutdown, the next task or getExecutorService
 * call builds a fresh pool.
 */
package com.gallerix.lfg.download;

import com.gallerix.lfg.uitls.LogUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum DownloadExecutor {
    INSTANCE;

    public static final String TAG = LogUtils.makeLogTag(DownloadExecutor.class);


    /**
     * Read only when a pool is built, so changing it leaves a running pool as it is.
     */
    private volatile int mPoolSize = 3;
    private volatile int mOldPoolSize;
    private ExecutorService mExecutorService;
    /**
     * True after the watched pool has terminated, and reset to false whenever a task is queued.
     */
    private boolean isTaskTerminaled = false;
    private TaskFinishCallback mTaskFinishCallback;

    DownloadExecutor() {
        mExecutorService = Executors.newFixedThreadPool(mPoolSize);
    }

    public int getPoolSize() {
        return mPoolSize;
    }

    public TaskFinishCallback getTaskFinishCallback() {
        return mTaskFinishCallback;
    }

    public void setTaskFinishCallback(TaskFinishCallback mTaskFinishCallback) {
        this.mTaskFinishCallback = mTaskFinishCallback;
    }

    public void setPoolSize(int mPoolSize) {
        this.mPoolSize = mPoolSize;
    }

    public boolean isTaskTerminal() {
        return isTaskTerminaled;
    }

    public void setTaskTerminaled(boolean taskTerminaled) {
        isTaskTerminaled = taskTerminaled;
    }

    /**
     * Synchronized so two threads that find a shut-down pool do not each build a replacement.
     */
    public synchronized ExecutorService getExecutorService() {
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = Executors.newFixedThreadPool(mPoolSize);
        }
        return mExecutorService;
    }

    /**
     * A pool that has been shut down is replaced by a new one first, so later tasks are taken;
     * false only if a shutdown comes in between.
     */
    public boolean addDownloadTask(AudioDownloadRunnable runnable) {
        getExecutorService();
        if (mExecutorService.isShutdown()) {
            return false;
        }
        LogUtils.loggerDebug(TAG, "addDownloadTask");
        isTaskTerminaled = false;

        mExecutorService.execute(runnable);
        return true;
    }

    public void addMultipleTask(List<AudioDownloadRunnable> runnables) {


        if (runnables == null || runnables.size() == 0) {
            return;
        }

        LogUtils.loggerDebug(TAG, "addMultipleTask");

        for (AudioDownloadRunnable run : runnables) {

            addDownloadTask(run);
        }

    }

    /**
     * Because getExecutorService runs first, an already shut-down pool is replaced and the new one
     * is shut down, so a repeated call still starts a watcher.
     */
    public void shutdown() {

        getExecutorService();

        if (mExecutorService.isShutdown()) {
            LogUtils.loggerDebug(TAG, "shutdown 重复");
        } else {
            LogUtils.loggerDebug(TAG, "shutdown 操作");
            mExecutorService.shutdown();
            isExecutorFinished();

        }
    }


    /**
     * Called once per watched pool, on the watcher thread rather than the caller's thread.
     */
    public interface TaskFinishCallback {
        void onTaskFinishCallback();
    }

    /**
     * 检测线程池是否执行完成
     */
    public void isExecutorFinished() {

        // Busy-polls without sleeping until every task of the pool being shut down has ended,
        // keeping one CPU core busy meanwhile. A pool made later is not watched.
        final ExecutorService pool = mExecutorService;
        Thread run = new Thread() {
            @Override
            public void run() {
                super.run();
                while (true) {
                    if (pool.isTerminated()) {
                        isTaskTerminaled = true;
                        if (mTaskFinishCallback != null) {
                            mTaskFinishCallback.onTaskFinishCallback();
                        }
                        return;
                    }
                }
            }
        };
        run.start();
    }


}
