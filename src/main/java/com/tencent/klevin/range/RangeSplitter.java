/*
 * Divides a download of totalSize bytes, beginning at offset start, into one to three contiguous,
 * inclusive Range slices, using more slices for larger files. Files under 20 MiB get one slice,
 * files under 50 MiB get two, and larger files get three.
 */
package com.tencent.klevin.range;

import java.util.LinkedList;
import java.util.List;

/**
 * 根据文件总大小计算出文件的分片
 */
public class RangeSplitter {

    /**
     * 计算每个分片 range information
     */
    public static List<Range> split(int taskId, long start, long totalSize) {

        List<Range> ranges = new LinkedList<Range>();
        int RANGE_CONNECTION_NUM_MIN = 1;
        int RANGE_CONNECTION_NUM_2 = 2;
        int RANGE_CONNECTION_NUM_MAX = 3;
        int RANGE_CONNECTION_SIZE_LEVEL_1 = 20 * 1024 * 1024;
        int RANGE_CONNECTION_SIZE_LEVEL_2 = 50 * 1024 * 1024;

        int connections = 1;
        if (totalSize < RANGE_CONNECTION_SIZE_LEVEL_1) {
            connections = RANGE_CONNECTION_NUM_MIN;
        } else if (totalSize < RANGE_CONNECTION_SIZE_LEVEL_2) {
            connections = RANGE_CONNECTION_NUM_2;
        } else {
            connections = RANGE_CONNECTION_NUM_MAX;
        }

        long index = start;
        if (connections == 1) {
            ranges.add(new Range(taskId, 0, index, index + totalSize - 1));
        } else {
            // 首个分片比平均大小多 1%，中间分片均分剩余部分，末个分片直到文件结尾
            float averageSize = (totalSize + connections - 1) / connections;
            // The average comes from integer division that rounds up, before conversion to float.
            // For example, start 0 and totalSize 31457280 give averageSize 15728640 and headLength
            // about 15885926.
            long headLength = (long) (averageSize + 0.01f * averageSize);
            int tailIdx = connections - 1;
            // Middle slices share the remainder evenly. Bytes dropped by the integer division fall
            // to the tail slice, because it always ends at start + totalSize - 1.
            long length = (totalSize - headLength) / tailIdx;
            long rangeStart = start;

            // In the example above, the loop yields slices 0-15885926 and 15885927-31457279.
            for (int i = 0; i < connections; i++) {
                if (i == 0) {
                    index += headLength;
                } else if (i == tailIdx) {
                    index = start + totalSize - 1;
                } else {
                    index += length;
                }

                ranges.add(new Range(taskId, i, rangeStart, index));
                // Each next slice begins right after the previous end, so consecutive slices
                // neither overlap nor leave gaps.
                rangeStart = index + 1;
            }
        }
        return ranges;
    }
}
