/*
 * Wraps the response InputStream: byteStream hands out the stream itself, bytes reads all of it
 * and then closes it, and string decodes those bytes as UTF-8.
 */
package com.tencent.klevin.lib.http;

import com.tencent.klevin.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

public final class ResponseBody {

    private final InputStream stream;

    ResponseBody(InputStream stream) {
        this.stream = stream;
    }

    public InputStream byteStream() {
        return stream;
    }

    public byte[] bytes() throws IOException {
        try {
            // The finally closes the stream even when reading fails, so the body can be read only
            // once.
            return FileUtils.readAll(stream);
        } finally {
            close();
        }
    }

    public String string() throws IOException {
        return new String(bytes(), "UTF-8");
    }

    public void close() {
        try {
            // An IOException on close is swallowed.
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
