/*
 * Wraps an HTTP entity so that writing its body reports the running byte count to a
 * ProgressListener. writeTo wraps the target stream in CountingOutputStream unless it already is
 * one, so bytes are not counted twice. The ParmsEntity flag decides whether array writes reach the
 * real stream.
 */
package com.talsarel.index.entiry;

import com.talsarel.index.interf.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class OtherUploadProgressOutHttpEntity extends HttpEntityWrapper {

    private final ProgressListener listener;
    private ParmsEntity parms;
    public OtherUploadProgressOutHttpEntity(ParmsEntity parms,final HttpEntity wrapped,ProgressListener listener) {
        super(wrapped);
        this.listener = listener;
        this.parms=parms;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        wrappedEntity.writeTo(out instanceof CountingOutputStream? out: new CountingOutputStream(out, listener,parms));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;
        private ParmsEntity parms;
        CountingOutputStream(final OutputStream out,final ProgressListener listener,ParmsEntity parms) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
            this.parms=parms;
        }
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // With parms set and its flag false, bytes are counted and reported but never passed
            // to the underlying stream; with the flag true or parms null they are written and
            // counted. The listener is called without a null check, so the constructor needs a
            // non-null one.
            if(parms!=null&&parms.isFlag()){
                out.write(b, off, len);
                this.transferred += len;
                this.listener.transferred(this.transferred);
            }else if(parms!=null&&!parms.isFlag()){
                this.transferred += len;
                this.listener.transferred(this.transferred);
            }else{
                out.write(b, off, len);
                this.transferred += len;
                this.listener.transferred(this.transferred);
            }

        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }

    }

}
