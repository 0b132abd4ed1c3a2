/**
 * Small working replacement for the okhttputils library (com.lzy): wraps a request body and reports
 * how much of it has been written to the callback's upProgress, on the main thread.
 */
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.SystemClock;

import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

class ProgressRequestBody extends RequestBody {

    /** Progress is reported at most this often (and always at the end), not on every buffer written. */
    private static final long REPORT_INTERVAL_MS = 100;

    private final RequestBody delegate;
    private final AbsCallback<?> callback;
    private final Handler delivery;

    ProgressRequestBody(RequestBody delegate, AbsCallback<?> callback, Handler delivery) {
        this.delegate = delegate;
        this.callback = callback;
        this.delivery = delivery;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        CountingSink countingSink = new CountingSink(sink, contentLength());
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {

        private final long totalSize;
        private long currentSize;
        private long lastReportTime;
        private long lastReportSize;

        CountingSink(Sink delegate, long totalSize) {
            super(delegate);
            this.totalSize = totalSize;
            this.lastReportTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            currentSize += byteCount;
            long now = SystemClock.elapsedRealtime();
            boolean done = currentSize == totalSize;
            if (done || now - lastReportTime >= REPORT_INTERVAL_MS) {
                long elapsed = Math.max(1, now - lastReportTime);
                final long speed = (currentSize - lastReportSize) * 1000 / elapsed;
                final long current = currentSize;
                final float progress = totalSize > 0 ? current * 1.0f / totalSize : 0f;
                lastReportTime = now;
                lastReportSize = currentSize;
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.upProgress(current, totalSize, progress, speed);
                    }
                });
            }
        }
    }
}
