package com.tencent.klevin.core.io;

import java.io.File;
import java.io.IOException;

/**
 * Writes a task's file in place at given positions; shared by the task's workers.
 */
public interface FileWriter {

    /**
     * Closes any open file first. Throws ErrorCodeException when the file cannot be opened.
     */
    void open(File file);

    void write(long position, byte[] buffer, int offset, int length) throws IOException;

    /**
     * Moves the written file to path (nothing to do when it is already there).
     */
    boolean rename(String path);

    void close();
}
