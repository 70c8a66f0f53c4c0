/*
 * Pairs an integer error code with a free-text detail for a failed download. toString also adds a
 * symbolic name for the code, taken from a static table. Equality and hashing use only the code,
 * so two errors with different details compare equal and collide in sets and maps.
 */
package com.tencent.klevin.download2;

import android.util.SparseArray;

public class DownloadError {

    public final int errCode;

    public final String detail;

    /**
     * Filled once when the class loads and only read after that; a code missing from it falls back
     * to a default name in describeCode.
     */
    private static final SparseArray<String> errorNames;

    static {
        errorNames = new SparseArray<>();
        errorNames.put(-100300, "ERR_UNKNOWN_HOST");
        errorNames.put(-100100, "ERR_TIMEOUT");
        errorNames.put(-120000, "ERR_SSL_EXCEPTION");
        errorNames.put(-100400, "ERR_SERVER_REFUSE");
        errorNames.put(-100200, "ERR_NON_HTTP_REQUEST");
        errorNames.put(-100001, "ERR_OFFSET_ERR");
        errorNames.put(-300010, "ERR_NO_SPACE");
        errorNames.put(-300011, "ERR_NO_FILE");
        errorNames.put(-300012, "ERR_READ_ONLY_SYS");
        errorNames.put(-300013, "ERR_DEVICE_BUSY");
        errorNames.put(-300014, "ERR_ACCESS_DENY");
        errorNames.put(-100500, "ERR_CONN_RST");
        errorNames.put(-100002, "ERR_NO_STATUS_RET");
        errorNames.put(-100700, "ERR_TOO_MANY_REDIRECTED");
        errorNames.put(-100003, "ERR_NO_RSP");
        errorNames.put(-100004, "ERR_TOO_MANY_RETRY");
        errorNames.put(-100005, "ERR_NOT_SUPPORT_RANGE");
        errorNames.put(-300000, "ERR_CREATE_FILE");
        errorNames.put(-300001, "ERR_RENAME_FILE");
        errorNames.put(-300002, "ERR_FILE_CHANNEL_CLOSE");
        errorNames.put(-110000, "ERR_FILE_NOT_FOUND");
        errorNames.put(-300003, "ERR_WRITE_POSITION_ERR");
        errorNames.put(-300004, "ERR_CHANNEL_READ_ONLY");
        errorNames.put(-300005, "ERR_CHANNEL_IS_CLOSED");
        errorNames.put(-300006, "ERR_WRITE_OTHER_ERR");
        errorNames.put(-300007, "ERR_WRITE_FLUSH_ERR");
        errorNames.put(-300008, "ERR_WRITE_CLOSE_ERR");
        errorNames.put(-300009, "ERR_OPEN_TEMP_FILE");
        errorNames.put(-400001, "ERR_RUNNER_ERR");
    }

    public DownloadError(int errCode, String detail) {
        this.errCode = errCode;
        this.detail = detail;
    }

    /**
     * Codes 1 to 999 are treated as HTTP statuses; all other codes go through the table. For
     * example, 404 gives "HTTP_ERR" and -100100 gives "ERR_TIMEOUT". 0, 1000 and any unlisted code
     * such as -1 give "ERR_UNKNOWN".
     */
    private static String describeCode(int code) {
        // positive codes below 1000 are HTTP status codes
        if (code > 0 && code < 1000) {
            return "HTTP_ERR";
        }
        return errorNames.get(code, "ERR_UNKNOWN");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain DownloadError.
        if (obj == null || DownloadError.class != obj.getClass()) return false;
        DownloadError that = (DownloadError) obj;
        // Ignores detail on purpose so that equals agrees with hashCode, which also uses only
        // errCode.
        return errCode == that.errCode;
    }

    @Override
    public int hashCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return "errCode=[" + errCode +
                "], err=[" + describeCode(errCode) +
                "], detail=[" + detail + "]";
    }

}
