/*
 * Reads all bytes behind a content Uri by copying the resolver's stream 1 KB at a time into a
 * growing buffer. The stream is closed in finally even when reading throws, and IOExceptions reach
 * the caller.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriReader {

    /**
     * 根据Uri读取的文件的流
     */
    public static byte[] readUriBytes(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        try {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
