package com.tencent.klevin.download;

/**
 * Database name, version and tables of the task store.
 */
public class DefaultTaskStoreConfig {

    public final String dbName = "klevin_download.db";
    public final int version = 1;
    public final String taskTable = "tasks";
    public final String sliceTable = "slices";
}
