/*
 * Describes one slice of a file download as an inclusive byte interval, tagged with its task id
 * and slice index. As bytes arrive, advance moves start forward, which shrinks getLength until
 * isComplete reports the slice done.
 */
package com.tencent.klevin.range;

/**
 * 支持断点续传时每个分片对应
 */
public class Range {
    private int taskId;
    private int index;
    private long start;
    private long end;

    public Range(int taskId, int index, long start, long end) {
        this.taskId = taskId;
        this.index = index;
        this.start = start;
        this.end = end;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only start moves: range 0-99 after advance(40) becomes 40-99, with length 60.
     */
    public void advance(long size) {
        this.start += size;
    }

    public final long getLength() {
        // Both bounds are inclusive, so start 0 and end 99 give 100.
        return end - start + 1;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * True once start has passed the inclusive end, so every byte of the range has been read.
     */
    public boolean isComplete() {
        return start > end;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Range.class != obj.getClass()) {
            return false;
        }
        Range that = (Range) obj;
        return this.taskId == that.taskId && this.index == that.index
                && this.end == that.end && this.start == that.start;
    }

    @Override
    public int hashCode() {
        // Mixes all four fields that equals compares. Because advance changes start, a range's
        // hash and equality change as it progresses.
        int result = (taskId * 31 + index) * 31;
        result = (result + (int) (end ^ (end >>> 32))) * 31;
        result = result + (int) (start ^ (start >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "[" + start + "-" + end + "," + getLength() + "]";
    }
}
