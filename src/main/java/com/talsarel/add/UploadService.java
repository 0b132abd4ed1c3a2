/*
 * Bound service that queues upload records and uploads them one at a time, in the order they were
 * added. addUploadRecord appends a record and runs doTask on a new thread. doTask starts a
 * RecordUploader for the head of the queue when no upload is running and the network is available.
 * The uploader reports back through update as an Observer. The start state sets the busy flag, and
 * the over state removes the record, reports the result and runs doTask again for the next record.
 * Clients bind through LocalBinder to reach the service and register an OnUploadListener.
 */
package com.talsarel.add;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.talsarel.common.pojo.ToUploadRecord;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.RecordUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class UploadService extends Service implements Observer {
    private static final String TAG = UploadService.class.getSimpleName();
    /**
     * Returned from onBind. Clients cast it to LocalBinder to get this instance directly.
     */
    private final IBinder mBinder = new LocalBinder();
    private OnUploadListener onUploadListener;
    /**
     * First-in, first-out queue. The head stays in the list while it uploads and is removed only
     * when its over state arrives.
     */
    private List<ToUploadRecord> toUploadRecordList = new ArrayList<>();
    private RecordUploader mRecordUploader;

    /**
     * Set true when the uploader reports start and false when it reports over. doTask starts
     * nothing while it is true.
     */
    private boolean isUploading = false;// 是否正在上传

    public interface OnUploadListener {
        /**
         * when the load is started, invoked
         */
        void onLoadStart();

        /**
         * when the loading, invoked
         */
        void onLoading();

        /**
         * when the load is end, destroy and then invoked
         *
         * @param targetUrl
         */
        void onLoadEnd(String targetUrl, String serverResponseInfo);
    }

    public OnUploadListener getOnUploadListener() {
        return onUploadListener;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }


    public class LocalBinder extends Binder {
        public UploadService getService() {
            return UploadService.this;
        }
    }

    public UploadService() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.i(TAG, "The service is binding!");
        return mBinder;
    }

    /**
     * 尝试上传：
     * 没有上传时，可以上传。当上传结束后，马上寻找不在上传状态的一条record记录，若有，立即上传
     */
    public synchronized void doTask() {
        Log.d(TAG, "--- doTask ");
        Log.v(TAG, "isUploading :" + isUploading);
        if (!isUploading) {
            // 上传队列不为空
            if (toUploadRecordList.size() > 0) {
                // 将第一个上传，有必要保证先入先上传
                final int index = 0;
                // Gives this worker thread a Looper. If the thread already has one, prepare
                // throws, and the exception is only logged.
                try {
                    Looper.prepare();
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
                // Each call that reaches this point builds a new uploader for the head record and
                // registers this service as its observer.
                mRecordUploader = new RecordUploader(toUploadRecordList.get(index));
                mRecordUploader.addObserver(UploadService.this);
                // 网络可用：
                boolean isNetAvailable = false;
                isNetAvailable = NetworkHelper.isNetworkAvailable(getApplicationContext());

                // 网络可用
                if (isNetAvailable) {
                    // Without a network nothing starts, and the record stays queued until a later
                    // addUploadRecord or over state runs doTask again.
                    mRecordUploader.start();
                }
            }
        }
    }

    /**
     * 往上传队列中增加上传记录
     *
     * @param _toUploadRecord 上传的记录对象
     */
    public void addUploadRecord(final ToUploadRecord _toUploadRecord) {

        toUploadRecordList.add(_toUploadRecord);
        Toast.makeText(getApplicationContext(), "任务已添加到上传队列", Toast.LENGTH_SHORT).show();
        // doTask is synchronized, so worker threads started by several quick adds run it one after
        // another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doTask();
            }
        }).start();
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "--- onCreate ---");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from other observables, or with other payload types, are ignored.
        if (observable instanceof RecordUploader) {
            if (data instanceof RecordUploader.RecordUploadState) {
                RecordUploader.RecordUploadState recordUploadState = (RecordUploader.RecordUploadState) data;
                switch (recordUploadState.getState()) {
                    case start:
                        // 处理进度
                        isUploading = true;
                        if (onUploadListener != null)
                            onUploadListener.onLoadStart();
                        break;
                    case uploading:
                        // 上传中，通知进度
                        recordUploadState.getPercent();
                        if (onUploadListener != null)
                            onUploadListener.onLoading();
                        break;
                    case over:
                        // 移除并继续上传
                        toUploadRecordList.remove(recordUploadState.getToUploadRecord());
                        if (onUploadListener != null)
                            onUploadListener.onLoadEnd(recordUploadState.getToUploadRecord().getTargetUrl(),
                                    recordUploadState.getResponseText());
                        isUploading = false;
                        // The next upload check runs on a new thread rather than inside this
                        // callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                doTask();
                            }
                        }).start();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    public RecordUploader getmRecordUploader() {
        return mRecordUploader;
    }

    /**
     * Returns the live queue, so callers see pending records as they change.
     */
    public List<ToUploadRecord> getToUploadRecordList() {
        return toUploadRecordList;
    }

}
