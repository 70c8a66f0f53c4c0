/*
 * Maps exceptions from network and file I/O to negative int error codes, and renders stack traces
 * as strings. getErrorCode first checks the exception type in a fixed order. For types it does not
 * list, it scans the uppercased message through parseErrorCode for errno names and phrases. It
 * returns -1 when nothing matches. getStackTraceString reuses one static buffer under the class
 * lock.
 */
package com.tencent.klevin.net.util;

import android.text.TextUtils;

import com.tencent.klevin.download.ErrorCodeException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.ClosedChannelException;
import java.util.Locale;

import javax.net.ssl.SSLException;

public class ExceptionUtils {
    // BEGIN: Details error code definition
    public static final int ERROR_CODE_EXCEPTION_OFFSET = -100001;
    public static final int ERROR_CODE_EXCEPTION_CONNECT_SOCKET_TIMEOUT = -100100;
    public static final int ERROR_CODE_EXCEPTION_CONNECT_MALFORMED = -100200;
    public static final int ERROR_CODE_EXCEPTION_CONNECT_UNKNOWN_HOST = -100300;
    public static final int ERROR_CODE_EXCEPTION_STATUS_LINE = -100002;
    public static final int ERROR_CODE_EXCEPTION_CONNECT_ADDRESS = -100400;
    public static final int ERROR_CODE_EXCEPTION_SSL_CONNECT = -120000;
    public static final int ERROR_CODE_EXCEPTION_COMM_FILE_CHANNEL_CLOSED = -300002;
    public static final int ERROR_CODE_EXCEPTION_COMM_FILE_NO_SPACE = -300010;
    public static final int ERROR_CODE_EXCEPTION_COMM_FILE_READ_ONLY = -300012;
    public static final int ERROR_CODE_EXCEPTION_COMM_FILE_NOT_EXIST = -300011;
    public static final int ERROR_CODE_EXCEPTION_COMM_FILE_IN_USE = -300013;
    public static final int ERROR_CODE_EXCEPTION_COMM_FILE_NO_PERM = -300014;
    public static final int ERROR_CODE_EXCEPTION_CHUNKED_NOT_SUPPORT = -400002;
    public static final int ERROR_CODE_EXCEPTION_UNEXPECTED_END_OF_STREAM = -400003;
    public static final int ERROR_CODE_FILE_NOT_FOUND_EXCEPTION = -110000;
    // END
    private static ByteArrayOutputStream stackBuffer = new ByteArrayOutputStream(8192);

    /**
     * Type checks run before the message scan, so a listed type keeps its type code even when its
     * message names an errno. An unlisted IOException("write failed: ENOSPC (No space left on
     * device)") is scanned and maps to -300010. A null or empty message on an unlisted type gives
     * -1.
     */
    public static int getErrorCode(Exception e) {
        int errorCode = -1;
        String msg = e.getMessage();
        if (e instanceof ErrorCodeException) {
            errorCode = ((ErrorCodeException) e).getErrorCode();
        } else if (e instanceof FileNotFoundException) {
            errorCode = ERROR_CODE_FILE_NOT_FOUND_EXCEPTION;
        } else if (e instanceof UnknownHostException) { // DNS failure.
            errorCode = ERROR_CODE_EXCEPTION_CONNECT_UNKNOWN_HOST;
        } else if (e instanceof SocketTimeoutException) {
            errorCode = ERROR_CODE_EXCEPTION_CONNECT_SOCKET_TIMEOUT;
        } else if (e instanceof SSLException) { // invalid certification exceptions.
            errorCode = ERROR_CODE_EXCEPTION_SSL_CONNECT;
        } else if (e instanceof ConnectException) {
            errorCode = ERROR_CODE_EXCEPTION_CONNECT_ADDRESS;
        } else if (e instanceof MalformedURLException) { // url illegal
            errorCode = ERROR_CODE_EXCEPTION_CONNECT_MALFORMED;
        } else if (e instanceof ClosedChannelException) {
            errorCode = ERROR_CODE_EXCEPTION_COMM_FILE_CHANNEL_CLOSED;
        } else if (e instanceof ProtocolException) {
            // Any ProtocolException gets this code, whatever its message says.
            errorCode = ERROR_CODE_EXCEPTION_CHUNKED_NOT_SUPPORT;
        } else if (!TextUtils.isEmpty(msg)) {
            // Locale.ROOT keeps uppercasing independent of the device locale (Turkish dotless i,
            // for example), so the uppercase patterns still match.
            Integer code = parseErrorCode(msg.toUpperCase(Locale.ROOT));
            if (code != null) {
                errorCode = code;
            }
        }
        return errorCode;
    }

    /**
     * The first match in this order wins, so a message containing both "OFFSET" and "ENOSPC" gives
     * the offset code. Null means no match, and the caller then keeps -1.
     */
    private static Integer parseErrorCode(String msg) {
        if (msg.contains("OFFSET")) {
            return ERROR_CODE_EXCEPTION_OFFSET;
        }
        if (msg.contains("ENOSPC") || msg.contains("NO SPACE LEFT")) {
            return ERROR_CODE_EXCEPTION_COMM_FILE_NO_SPACE;
        }
        if (msg.contains("EROFS")) {
            return ERROR_CODE_EXCEPTION_COMM_FILE_READ_ONLY;
        }
        if (msg.contains("ENOENT")) {
            return ERROR_CODE_EXCEPTION_COMM_FILE_NOT_EXIST;
        }
        if (msg.contains("EBUSY")) {
            return ERROR_CODE_EXCEPTION_COMM_FILE_IN_USE;
        }
        if (msg.contains("EACCES") || msg.contains("PERMISSION DENIED")) {
            return ERROR_CODE_EXCEPTION_COMM_FILE_NO_PERM;
        }
        if (msg.contains("CONNECTION RESET") || msg.contains("ECONNRESET")) {
            // Connection reset has no named constant; this literal is its only source.
            return -100500;
        }
        if (msg.contains("ETIMEDOUT")) {
            // Shares its code with SocketTimeoutException in getErrorCode.
            return ERROR_CODE_EXCEPTION_CONNECT_SOCKET_TIMEOUT;
        }
        if (msg.contains("UNEXPECTED STATUS LINE")) {
            return ERROR_CODE_EXCEPTION_STATUS_LINE;
        }
        if (msg.contains("UNEXPECTED END OF STREAM")) {
            return ERROR_CODE_EXCEPTION_UNEXPECTED_END_OF_STREAM;
        }
        return null;
    }

    /**
     * Locking is needed because every call resets and refills the one static buffer; concurrent
     * calls would otherwise mix their traces. Closing the PrintStream closes the
     * ByteArrayOutputStream, which has no effect, so the buffer stays usable. Bytes are decoded
     * with the platform default charset.
     */
    public synchronized static String getStackTraceString(Exception e) {
        stackBuffer.reset();
        PrintStream ps = new PrintStream(stackBuffer);
        e.printStackTrace(ps);
        ps.flush();
        ps.close();
        return stackBuffer.toString();
    }
}
