/*
 * Static helpers for download and network code: building and cleaning file names, checking and
 * rewriting URLs, reading headers, hex MD5, file diagnostics, and turning a string map into a JSON
 * array and back. guessFileName passes the platform's guess through sanitizeFileName, which first
 * shortens the name with truncateFileName. buildUniqueName hashes its key with md5, which formats
 * the digest with bytesToHex. The URL, number and JSON parsers catch their parse errors and return
 * null, -1 or their input instead of throwing. The class keeps no state.
 */
package com.tencent.klevin.net.util;

import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    public  static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Names of 80 chars or fewer, and null, come back unchanged. Longer names keep at most 79
     * chars before the last dot plus the whole extension. For example, a 100-char name ending
     * ".apk" (dot at index 96) becomes 79 chars + ".apk" = 83 chars, so a long extension can still
     * leave it above 80. With no dot, or only a leading dot, the name is simply cut to 79 chars.
     */
    private static String truncateFileName(String name) {
        if (!TextUtils.isEmpty(name) && name.length() > 80) {
            int index = name.lastIndexOf('.');
            if (index > 0) {
                String extension = name.substring(index + 1);
                return name.substring(0, Math.min(index, 79)) + "." + extension;
            } else {
                return name.substring(0, 79);
            }
        }
        return name;
    }

    public static String sanitizeFileName(String name) {
        String sanitizedName = truncateFileName(name);
        if (!TextUtils.isEmpty(sanitizedName)) {
            // Each of / \ * : | " ' < > { } ? % and comma becomes one space, so the length is
            // unchanged; the | signs inside the brackets are literal bars, not alternation.
            sanitizedName = sanitizedName.replaceAll("[\\/|\\\\|\\*|\\:|\\||\"|'|\\<|\\>|\\{|\\}|\\?|\\%|,]", " ");
            if (sanitizedName.contains("../")) {
                sanitizedName = sanitizedName.replaceAll("\\.\\./", "");
            }
        }
        return sanitizedName;
    }

    /**
     * Hashes the bytes in the platform default charset and returns the digest as 32 lowercase hex
     * chars, or null for null input or when the digest step throws.
     */
    private static String md5(String src) {
        String value = null;
        if (src != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(src.getBytes());
                value = bytesToHex(md.digest());
            } catch (Exception e) {

            }
        }
        return value;
    }

    /**
     * The random UUID makes the name unique on every call, even for the same key and task id.
     */
    public static String buildUniqueName(String key, int taskId) {
        // With an empty key the name is just "<uuid>_<taskId>", e.g. taskId 3 gives a 36-char UUID
        // followed by "_3".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(key)) {
            builder.append(md5(key)).append("_");
        }
        builder.append(UUID.randomUUID().toString()).append("_").append(taskId);
        return builder.toString();
    }

    public static String buildTempFileName(String filename) {
        // The name is not sanitized here. "a.apk" becomes ".a.apk.tkddtmp"; the leading dot hides
        // the file from default listings on Android's Unix-style file system.
        String name = TextUtils.isEmpty(filename) ? UUID.randomUUID().toString() : filename;
        return "." + name + ".tkddtmp";
    }

    public static String resolveRelativeUrl(String baseUrl, String redirectUrl) {
        // Only paths that start with "/" are resolved; full URLs and relative paths such as
        // "img/a.png" come back unchanged.
        if (redirectUrl != null && redirectUrl.startsWith("/")) {
            try {
                URI base = new URI(baseUrl);
                // Resolved as written, so escapes in the path, query and fragment stay escaped. An
                // absolute path keeps the scheme, user info, host and port of baseUrl; "//host/..."
                // keeps only the scheme. If parsing fails, the path is returned unchanged.
                redirectUrl = base.resolve(new URI(redirectUrl)).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return redirectUrl;
    }

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        // URLUtil.guessFileName is given "" instead of null for the optional header and MIME type.
        String filename = URLUtil.guessFileName(url, contentDisposition == null ? "" : contentDisposition,
                mimeType == null ? "" : mimeType);
        if (TextUtils.isEmpty(filename)) {
            filename = UUID.randomUUID().toString();
        }
        return sanitizeFileName(filename);
    }

    /**
     * Returns the first ';'-separated part that contains '/', trimmed. For example, "text/html;
     * charset=utf-8" gives "text/html". Without ';', the whole trimmed header is returned if it
     * contains '/'. Otherwise, and for null or empty input, the result is null.
     */
    public static String extractContentType(String header) {
        String result = null;
        if (!TextUtils.isEmpty(header)) {
            String value = header.trim();
            if (value.contains(";")) {
                String[] parts = value.split(";");
                for (String part : parts) {
                    part = part.trim();
                    if (part.contains("/")) {
                        return part;
                    }
                }
            } else if (value.contains("/")) {
                result = value;
            }
        }
        return result;
    }


    /**
     * Returns -1 for null, empty or non-numeric text, including text with surrounding spaces, so a
     * literal "-1" cannot be told apart from a failure.
     */
    public static long parseLongOrDefault(String text) {
        long length = -1L;
        if (!TextUtils.isEmpty(text)) {
            try {
                length = Long.parseLong(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    public static boolean isHttpUrl(String url) {
        return url != null && url.length() > 6 && url.substring(0, 7).equalsIgnoreCase("http://");
    }

    public static boolean isHttpsUrl(String url) {
        return url != null && url.length() > 7 && url.substring(0, 8).equalsIgnoreCase("https://");
    }

    /**
     * Null or empty input gives null rather than "".
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // 高4位
                if ((bytes[i] & 0xFF) < 0x10) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Long.toString(bytes[i] & 0xFF, 16));
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Builds "p:<abs path>,ex:<bool>,len:<n>,rw:<bool>,r:<bool>" with an optional ",free:<bytes>".
     * Each probe has its own try, so one that throws records its message in place and the rest
     * still run. The "rw" value comes from canWrite alone.
     */
    public static StringBuilder describeFile(File file) {
        StringBuilder builder = new StringBuilder();
        if (file == null) {
            builder.append("IS_NULL");
        } else {
            builder.append("p:").append(file.getAbsoluteFile()).append(",");
            boolean exists = false;
            try {
                builder.append("ex:");
                exists = file.exists();
                builder.append(exists);
            } catch (Exception e) {
                builder.append(e.getMessage());
            }
            builder.append(",");
            try {
                builder.append("len:").append(file.length());
            } catch (Exception e) {
                builder.append(e.getMessage());
            }
            builder.append(",");
            try {
                builder.append("rw:").append(file.canWrite());
            } catch (Exception e) {
                builder.append(e.getMessage());
            }
            builder.append(",");
            try {
                builder.append("r:").append(file.canRead());
            } catch (Exception e) {
                builder.append(e.getMessage());
            }
            // StatFs.getAvailableBytes exists only from API 18. Free space is reported only when
            // exists() returned true; if that probe threw, exists stays false and the free-space
            // step is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (exists) {
                    try {
                        StatFs statFs = new StatFs(file.getAbsolutePath());
                        builder.append(",free:").append(statFs.getAvailableBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                        builder.append(",free:").append(e.getMessage());
                    }
                }
            }
        }
        return builder;
    }

    /**
     * Accepts 300, 301, 302, 303, 307 and 308; 304 and 305 return false.
     */
    public static boolean isRedirectCode(int code) {
        return (code == 301
                || code == 302
                || code == 303
                || code == 300
                || code == 307
                || code == 308);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static String getHost(String url) {
        String host = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return host;
    }

    public static boolean isSameUrl(String first, String second) {
        // Null and "" count as equal to each other; any other pair must be exactly equal, case
        // included, so "a" and "A" differ.
        return isEmpty(first) && isEmpty(second) || (first != null && first.equals(second));
    }

    public static String replaceHost(String url, String newHost) {
        String result = null;
        try {
            URI oldUri = new URI(url);
            // The query and fragment are appended as written, so escapes in them stay escaped.
            result = new URI(
                    oldUri.getScheme(),
                    oldUri.getUserInfo(),
                    newHost,
                    oldUri.getPort(),
                    oldUri.getPath(),
                    null,
                    null).toURL().toString()
                    + (oldUri.getRawQuery() == null ? "" : "?" + oldUri.getRawQuery())
                    + (oldUri.getRawFragment() == null ? "" : "#" + oldUri.getRawFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String nullToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    /**
     * Reads the format written by mapToJson: an array of {"k": key, "v": value} objects. Entries
     * with a missing or empty "k" are skipped, a missing "v" becomes "", and a later duplicate key
     * overwrites an earlier one. Null or empty input gives null, and "[]" gives an empty map.
     */
    public static Map<String, String> jsonToMap(String jsonString) {
        Map<String, String> map = null;
        if (!CommonUtils.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                int n = jsonArray.length();
                Map<String, String> parsed = new HashMap<>();
                for (int i = 0; i < n; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object != null) {
                        String key = object.optString("k");
                        String value = object.optString("v");
                        if (!CommonUtils.isEmpty(key)) {
                            parsed.put(key, value);
                        }
                    }
                }
                // The map is assigned only after the whole loop, so one element that is not an
                // object makes getJSONObject throw and the result is null, not a partial map.
                map = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * A null or empty map gives "" rather than "[]", and jsonToMap turns that back into null.
     * Array order follows the map's iteration order.
     */
    public static String mapToJson(Map<String, String> map) {
        String jsonString = "";
        if (map != null && !map.isEmpty()) {
            JSONArray array = new JSONArray();
            Set<Map.Entry<String, String>> set = map.entrySet();
            try {
                for (Map.Entry<String, String> entry : set) {
                    JSONObject object = new JSONObject();
                    object.put("k", entry.getKey());
                    // org.json's put removes the name when the value is null, so a null value is
                    // written with no "v" and is read back as "".
                    object.put("v", entry.getValue());
                    array.put(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, so it serializes the objects added before the failure.
            jsonString = array.toString();
        }
        return jsonString;
    }
}
