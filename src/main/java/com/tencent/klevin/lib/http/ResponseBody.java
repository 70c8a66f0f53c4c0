package com.tencent.klevin.lib.http;

import java.io.ByteArrayOutputStream;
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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = stream.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            close();
        }
        return out.toByteArray();
    }

    public String string() throws IOException {
        return new String(bytes(), "UTF-8");
    }

    public void close() {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
