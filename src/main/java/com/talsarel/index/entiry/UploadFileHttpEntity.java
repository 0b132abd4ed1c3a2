/*
 * Wraps an HTTP entity to report upload progress and to let the outgoing bytes be paused. writeTo
 * wraps the target in CountingOutputStream and takes the listener at that moment, so setListener
 * must be called before writing starts. The counting stream holds back an IOException from array
 * writes, and writeTo rethrows it once the wrapped entity has finished writing.
 */
package com.talsarel.index.entiry;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * httpclient wrapper.
 */
public class UploadFileHttpEntity extends HttpEntityWrapper {

    private ProgressListener listener;
    private ParmsEntity parms;
    public UploadFileHttpEntity(ParmsEntity parms,final HttpEntity wrapped) {
        super(wrapped);
        this.parms=parms;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // An existing CountingOutputStream is reused with its own listener, so this entity's
        // listener is not attached in that case.
        CountingOutputStream counting = out instanceof CountingOutputStream
                ? (CountingOutputStream) out : new CountingOutputStream(out, listener);
        wrappedEntity.writeTo(counting);
        if (counting.writeError != null) {
            throw counting.writeError;
        }
    }

    public interface ProgressListener {
        void transferred(final long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;
        private IOException writeError;
        /**
         * While false, incoming bytes are dropped and the count resets to 0, so after
         * setRunning(true) the reported value restarts from the first bytes written.
         */
        private boolean isRunning=true;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        public boolean isRunning() {
            return isRunning;
        }

        public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }

        @Override
        public void write(byte[] b, int off, int len) {
            // An IOException here is printed and kept, then rethrown by writeTo, unlike write(int).
            if (writeError != null) {
                // Once one write has failed, every later array write returns here, so the first
                // error is the one writeTo rethrows.
                return;
            }
            try {
                if (isRunning) {
                    out.write(b, off, len);
                    this.transferred += len;
                    if(listener!=null) {
                        this.listener.transferred(this.transferred);
                    }
                } else {
                    this.transferred =0;
                }
            } catch (IOException e) {
                e.printStackTrace();
                writeError = e;
            }
        }

        @Override
        public void write(int b) throws IOException {
            if(isRunning) {
                out.write(b);
                this.transferred++;
                if (listener != null) {
                    this.listener.transferred(this.transferred);
                }
            }else{
                this.transferred =0;
            }
        }

    }

    public void stopRun(){

    }

    public void resumeRun(){

    }

    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
