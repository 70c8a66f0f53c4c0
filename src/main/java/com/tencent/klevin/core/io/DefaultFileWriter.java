/*
 * Writes a task's bytes into one RandomAccessFile at offsets the caller chooses, so several
 * workers can fill different slices of the same file. Every method synchronizes on the writer,
 * which keeps each seek paired with its write and keeps open, rename and close from racing a
 * write. open() must come before write(). After close(), writes fail with an ErrorCodeException,
 * and rename() moves the file on disk and records the new path.
 */
package com.tencent.klevin.core.io;

import com.tencent.klevin.download.ErrorCodeException;
import com.tencent.klevin.net.util.CommonUtils;
import com.tencent.klevin.net.util.ExceptionUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * FileWriter on a RandomAccessFile.
 */
public class DefaultFileWriter implements FileWriter {

    private final int taskId;
    private File file;
    private RandomAccessFile raf;

    public DefaultFileWriter(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public synchronized void open(File file) {
        // Closing first means reopening never leaks the earlier handle.
        close();
        try {
            // Mode "rw" creates the file when it is absent and keeps its existing bytes, so a
            // resumed task writes over what is already there.
            raf = new RandomAccessFile(file, "rw");
            this.file = file;
        } catch (IOException e) {
            throw new ErrorCodeException(-300000, "task " + taskId + " open " + CommonUtils.describeFile(file) + ": " + e);
        }
    }

    @Override
    public synchronized void write(long position, byte[] buffer, int offset, int length) throws IOException {
        if (raf == null) {
            throw new ErrorCodeException(-300005, "task " + taskId + " file is closed");
        }
        try {
            // Seek and write must stay in one synchronized call, because another worker seeking
            // between them would put this buffer at that worker's offset.
            raf.seek(position);
            raf.write(buffer, offset, length);
        } catch (IOException e) {
            // When ExceptionUtils gives -1 for no specific code, the writer's own write-failure
            // code is used instead.
            int code = ExceptionUtils.getErrorCode(e);
            throw new ErrorCodeException(code == -1 ? -300006 : code, "task " + taskId + " write: " + e);
        }
    }

    @Override
    public synchronized boolean rename(String path) {
        File dest = new File(path);
        if (file == null) {
            throw new ErrorCodeException(-300001, "task " + taskId + " no file to rename");
        }
        // Renaming to the current path succeeds without touching the disk.
        if (dest.getAbsolutePath().equals(file.getAbsolutePath())) {
            return true;
        }
        if (!file.renameTo(dest)) {
            throw new ErrorCodeException(-300001, "task " + taskId + " rename to " + CommonUtils.describeFile(dest));
        }
        file = dest;
        return true;
    }

    @Override
    public synchronized void close() {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException ignored) {
            }
            // Set to null even when close threw, so a later write() reports the file as closed.
            raf = null;
        }
    }
}
