/*
 * Builds a trace string in a StringBuffer through chained append calls. Elapsed times are
 * milliseconds since markStart, so markStart must come first; otherwise startTime is 0 and the
 * "elapsed" value equals the current epoch time.
 */
package com.tencent.klevin.net.util;

public class TraceBuilder {
    private long startTime;
    private final StringBuffer buffer;

    public TraceBuilder() {
        buffer = new StringBuffer();
    }

    private TraceBuilder appendElapsedTime() {
        buffer.append("(").append(getElapsedTime()).append(")");
        return this;
    }

    private long getElapsedTime() {
         return CommonUtils.now() - startTime;
    }

    public TraceBuilder append(int i) {
        return append(i, false);
    }

    public TraceBuilder append(int i, boolean includeElapsedTime) {
        buffer.append(i);
        if (includeElapsedTime) {
            return appendElapsedTime();
        }
        return this;
    }

    public TraceBuilder append(String s, boolean includeElapsedTime) {
        buffer.append(s);
        if (includeElapsedTime) {
            return appendElapsedTime();
        }
        return this;
    }

    /**
     * Example: appendWithArgs("open", true, "a", 3) 12 ms after markStart appends "open(12,a,3)".
     * Null args print as "null".
     */
    public TraceBuilder appendWithArgs(String method, boolean includeElapsedTime, Object... args) {
        buffer.append(method).append("(");
        if (includeElapsedTime) {
            buffer.append(getElapsedTime()).append(",");
        }
        int i = 0, n = args.length;
        for (Object arg : args) {
            buffer.append(arg);
            if (i != n - 1) {
                buffer.append(",");
            }
            i++;
        }
        buffer.append(")");
        return this;
    }

    /**
     * Returns the live buffer, not a copy, so later appends show up in what the caller holds.
     */
    final public StringBuffer getBuffer() {
        return buffer;
    }

    public TraceBuilder markStart() {
        this.startTime = CommonUtils.now();
        return this;
    }

    /**
     * Appends absolute epoch milliseconds, unlike the elapsed values, which are relative to
     * markStart.
     */
    public TraceBuilder appendTimestamp() {
        buffer.append("(").append(CommonUtils.now()).append(")");
        return this;
    }
}
