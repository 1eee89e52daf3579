/*
 * Wraps an OkHttp response body so that each read of its content reports progress to a
 * ProgressListener. contentType and contentLength come straight from the wrapped body. source
 * wraps the wrapped body's source in a counting ForwardingSource once and buffers it, so repeated
 * calls share one stream and one running total.
 */
package com.dalvizo.asthmanagerdoc.api;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import com.dalvizo.asthmanagerdoc.util.callback.ProgressListener;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody delegate;
    private final ProgressListener listener;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener dlCallback) {
        this.delegate = responseBody;
        this.listener = dlCallback;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() 方法的正常返回值是 读取的字节数
                // 流结束返回-1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // A read returning -1 adds nothing and sets the done flag. For example, reads of
                // 8192, 4000, then -1 report 8192, 12192, then 12192 with done true. contentLength
                // can be -1 when the length is unknown.
                listener.onProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(wrapSource(delegate.source()));
        }
        return source;
    }
}
