package com.dalvizo.asthmanagerdoc.api;

import c.ae;
import c.w;

import com.dalvizo.asthmanagerdoc.d.TimeRangeCallback;

import d.h;
import d.l;
import d.s;

import java.io.IOException;

public class ProgressResponseBody extends ae {
    private final ae delegate;
    private final TimeRangeCallback listener;
    private d.e_2 source;

    public ProgressResponseBody(ae responseBody, TimeRangeCallback dlCallback) {
        this.delegate = responseBody;
        this.listener = dlCallback;
    }

    private s wrapSource(s source) {
        return new h(source) {
            long totalBytesRead = 0L;

            @Override
            public long a(d.c_2 sink, long byteCount) throws IOException {
                long bytesRead = super.a(sink, byteCount);
                // read() 方法的正常返回值是 读取的字节数
                // 流结束返回-1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                listener.onTimeRangeChanged(totalBytesRead, delegate.b(), bytesRead == -1);
                return bytesRead;
            }
        };
    }

    @Override
    public w a() {
        return delegate.a();
    }

    @Override
    public long b() {
        return delegate.b();
    }

    @Override
    public d.e_2 c() {
        if (source == null) {
            source = l.a(wrapSource(delegate.c()));
        }
        return source;
    }
}
