/*
 * Messages for the ad request and response: SspRequest lists Positions together with App and
 * Device descriptions, and SspResponse returns PosAd entries keyed by posId, each holding Ads
 * whose Adm carries creative, tracking URLs and download data. Every message follows one pattern:
 * writeTo emits only non-default fields in field order, computeSerializedSize counts those same
 * fields, and mergeFrom reads tags until the input ends. Wire holds the null-tolerant helpers for
 * strings, repeated strings, repeated messages, nested reads and array growth. Being nested in an
 * interface, each class is implicitly public and static.
 */
package com.tencent.klevin.protocol.sspservice.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;
import java.util.Arrays;

/** SSP ad-request protocol messages (protobuf-nano, proto3 field rules). */
public interface Sspservice {

    /**
     * Slot entry with a 64-bit posId and a 32-bit adCount, each omitted from the output when zero.
     */
    final class Position extends MessageNano {
        public long posId;
        public int adCount;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // A missing field parses as zero, so writing a zero would only add bytes.
            if (posId != 0) out.writeInt64(1, posId);
            if (adCount != 0) out.writeInt32(2, adCount);
        }

        @Override
        protected int computeSerializedSize() {
            // Must count exactly the fields writeTo emits; e.g. posId 5 and adCount 1 give 2 + 2 =
            // 4 bytes, each a one-byte tag plus a one-byte varint.
            int size = 0;
            if (posId != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, posId);
            if (adCount != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, adCount);
            return size;
        }

        @Override
        public Position mergeFrom(CodedInputByteBufferNano in) throws IOException {
            // Tag 8 is field 1 varint and 16 is field 2 varint; other tags are skipped, and an
            // end-group tag stops parsing.
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (tag == 8) posId = in.readInt64();
                else if (tag == 16) adCount = in.readInt32();
                else if (!in.skipField(tag)) break;
            }
            return this;
        }
    }

    /**
     * App description made of four strings; empty ones are left out of the encoding.
     */
    final class App extends MessageNano {
        public String appId = "";
        public String packageName = "";
        public String version = "";
        public String sdkVersion = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            Wire.str(out, 1, appId);
            Wire.str(out, 2, packageName);
            Wire.str(out, 3, version);
            Wire.str(out, 4, sdkVersion);
        }

        @Override
        protected int computeSerializedSize() {
            // A plain sum works because Wire.size skips null and empty strings by the same rule
            // Wire.str uses when writing.
            return Wire.size(1, appId) + Wire.size(2, packageName) + Wire.size(3, version) + Wire.size(4, sdkVersion);
        }

        @Override
        public App mergeFrom(CodedInputByteBufferNano in) throws IOException {
            for (int tag; (tag = in.readTag()) != 0; ) {
                // String tags 10, 18, 26 and 34 are fields 1 to 4, each wire type 2.
                if (tag == 10) appId = in.readString();
                else if (tag == 18) packageName = in.readString();
                else if (tag == 26) version = in.readString();
                else if (tag == 34) sdkVersion = in.readString();
                else if (!in.skipField(tag)) break;
            }
            return this;
        }
    }

    /**
     * Device description: OS, version, brand, model and oaid strings plus screen width and height;
     * zero sizes are not written.
     */
    final class Device extends MessageNano {
        public String os = "";
        public String osVersion = "";
        public String brand = "";
        public String model = "";
        public int screenWidth;
        public int screenHeight;
        public String oaid = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Fields are written in number order, so oaid, field 7, follows the two screen sizes.
            Wire.str(out, 1, os);
            Wire.str(out, 2, osVersion);
            Wire.str(out, 3, brand);
            Wire.str(out, 4, model);
            if (screenWidth != 0) out.writeInt32(5, screenWidth);
            if (screenHeight != 0) out.writeInt32(6, screenHeight);
            Wire.str(out, 7, oaid);
        }

        @Override
        protected int computeSerializedSize() {
            // oaid is summed with the other strings here though written last; order does not
            // affect the total.
            int size = Wire.size(1, os) + Wire.size(2, osVersion) + Wire.size(3, brand) + Wire.size(4, model) + Wire.size(7, oaid);
            if (screenWidth != 0) size += CodedOutputByteBufferNano.computeInt32Size(5, screenWidth);
            if (screenHeight != 0) size += CodedOutputByteBufferNano.computeInt32Size(6, screenHeight);
            return size;
        }

        @Override
        public Device mergeFrom(CodedInputByteBufferNano in) throws IOException {
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (tag == 10) os = in.readString();
                else if (tag == 18) osVersion = in.readString();
                else if (tag == 26) brand = in.readString();
                else if (tag == 34) model = in.readString();
                else if (tag == 40) screenWidth = in.readInt32();
                else if (tag == 48) screenHeight = in.readInt32();
                else if (tag == 58) oaid = in.readString();
                else if (!in.skipField(tag)) break;
            }
            return this;
        }
    }

    /**
     * Ad request: repeated Position entries plus optional App and Device messages.
     */
    final class SspRequest extends MessageNano {
        /**
         * Empty array by default so mergeFrom can append through Wire.add, which needs a non-null
         * array.
         */
        public Position[] position = new Position[0];
        public App app;
        public Device device;

        /**
         * Builds a fresh message from the bytes, so each call starts from defaults.
         */
        public static SspRequest parseFrom(byte[] data) throws IOException {
            return MessageNano.mergeFrom(new SspRequest(), data);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            // Each Position becomes its own field-1 entry; null array slots are skipped.
            Wire.msgs(out, 1, position);
            if (app != null) out.writeMessage(2, app);
            if (device != null) out.writeMessage(3, device);
        }

        @Override
        protected int computeSerializedSize() {
            int size = Wire.size(1, position);
            if (app != null) size += CodedOutputByteBufferNano.computeMessageSize(2, app);
            if (device != null) size += CodedOutputByteBufferNano.computeMessageSize(3, device);
            return size;
        }

        @Override
        public SspRequest mergeFrom(CodedInputByteBufferNano in) throws IOException {
            for (int tag; (tag = in.readTag()) != 0; ) {
                // Every field-1 entry is parsed into a new Position and appended, keeping wire
                // order.
                if (tag == 10) position = Wire.add(position, Wire.read(in, new Position()));
                else if (tag == 18) app = Wire.read(in, new App());
                else if (tag == 26) device = Wire.read(in, new Device());
                else if (!in.skipField(tag)) break;
            }
            return this;
        }
    }

    /**
     * Ad response: request id, status code, message and the PosAd list.
     */
    final class SspResponse extends MessageNano {
        public String requestId = "";
        /** 0 = success, else an SSP error code (see AdErrorCode.fromSspCode). */
        public int code;
        public String msg = "";
        public PosAd[] posAd = new PosAd[0];

        public static SspResponse parseFrom(byte[] data) throws IOException {
            return MessageNano.mergeFrom(new SspResponse(), data);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            Wire.str(out, 1, requestId);
            // A code of 0 is not written, so a success response carries no field 2 on the wire.
            if (code != 0) out.writeInt32(2, code);
            Wire.str(out, 3, msg);
            Wire.msgs(out, 4, posAd);
        }

        @Override
        protected int computeSerializedSize() {
            int size = Wire.size(1, requestId) + Wire.size(3, msg) + Wire.size(4, posAd);
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, code);
            return size;
        }

        @Override
        public SspResponse mergeFrom(CodedInputByteBufferNano in) throws IOException {
            for (int tag; (tag = in.readTag()) != 0; ) {
                // Tag 16 is field 2 varint; 34 is field 4 length-delimited, each one appended as
                // another PosAd.
                if (tag == 10) requestId = in.readString();
                else if (tag == 16) code = in.readInt32();
                else if (tag == 26) msg = in.readString();
                else if (tag == 34) posAd = Wire.add(posAd, Wire.read(in, new PosAd()));
                else if (!in.skipField(tag)) break;
            }
            return this;
        }
    }

    /**
     * Ads returned under one position id.
     */
    final class PosAd extends MessageNano {
        public long posId;
        public Ad[] ad = new Ad[0];

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (posId != 0) out.writeInt64(1, posId);
            Wire.msgs(out, 2, ad);
        }

        @Override
        protected int computeSerializedSize() {
            // Counted in a different order from writeTo, which leaves the sum unchanged.
            int size = Wire.size(2, ad);
            if (posId != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, posId);
            return size;
        }

        @Override
        public PosAd mergeFrom(CodedInputByteBufferNano in) throws IOException {
            for (int tag; (tag = in.readTag()) != 0; ) {
                // Tag 18 is field 2, length-delimited: each occurrence appends one Ad.
                if (tag == 8) posId = in.readInt64();
                else if (tag == 18) ad = Wire.add(ad, Wire.read(in, new Ad()));
                else if (!in.skipField(tag)) break;
            }
            return this;
        }
    }

    /**
     * One ad: its id string and an optional Adm payload.
     */
    final class Ad extends MessageNano {
        public String adId = "";
        public Adm adm;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            Wire.str(out, 1, adId);
            if (adm != null) out.writeMessage(2, adm);
        }

        @Override
        protected int computeSerializedSize() {
            // adm is counted only when non-null, matching the null check in writeTo.
            return Wire.size(1, adId) + (adm != null ? CodedOutputByteBufferNano.computeMessageSize(2, adm) : 0);
        }

        @Override
        public Ad mergeFrom(CodedInputByteBufferNano in) throws IOException {
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (tag == 10) adId = in.readString();
                else if (tag == 18) adm = Wire.read(in, new Adm());
                else if (!in.skipField(tag)) break;
            }
            return this;
        }
    }

    /**
     * Ad content: template and timestamp varints, the shown flag, app identity, media and download
     * URLs, four tracking URL lists, creative JSON, title and description.
     */
    final class Adm extends MessageNano {
        public long template;
        /** Time the ad was served, ms since the epoch. */
        public long timestamp;
        /** Client-side: set once the ad has been shown. */
        public boolean isPresent;
        public String packageName = "";
        public String appName = "";
        /** The video or image file of the ad. */
        public String materialUrl = "";
        public String coverUrls = "";
        public String downloadUrl = "";
        public String[] impTrackUrls = new String[0];
        public String[] clickTrackUrls = new String[0];
        public String[] closeTrackUrls = new String[0];
        public String[] playTrackUrls = new String[0];
        /** Native creative JSON: icard{title,desc,icon,btn_label}, image{width,height,url}, video{width,height,cover{url}}. */
        public String creative = "";
        public String title = "";
        public String description = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (template != 0) out.writeInt64(1, template);
            if (timestamp != 0) out.writeInt64(2, timestamp);
            // False is the default and is not written; true costs 2 bytes, tag 24 plus the value
            // 1.
            if (isPresent) out.writeBool(3, true);
            Wire.str(out, 4, packageName);
            Wire.str(out, 5, appName);
            Wire.str(out, 6, materialUrl);
            Wire.str(out, 7, coverUrls);
            Wire.str(out, 8, downloadUrl);
            // One field-9 entry per non-null element, empty strings included.
            Wire.strs(out, 9, impTrackUrls);
            Wire.strs(out, 10, clickTrackUrls);
            Wire.strs(out, 11, closeTrackUrls);
            Wire.strs(out, 12, playTrackUrls);
            Wire.str(out, 13, creative);
            Wire.str(out, 14, title);
            Wire.str(out, 15, description);
        }

        @Override
        protected int computeSerializedSize() {
            // String and list sizes come first, then the varints and the bool; the same fields as
            // writeTo, in a different order.
            int size = Wire.size(4, packageName) + Wire.size(5, appName) + Wire.size(6, materialUrl) + Wire.size(7, coverUrls)
                    + Wire.size(8, downloadUrl) + Wire.size(9, impTrackUrls) + Wire.size(10, clickTrackUrls)
                    + Wire.size(11, closeTrackUrls) + Wire.size(12, playTrackUrls) + Wire.size(13, creative)
                    + Wire.size(14, title) + Wire.size(15, description);
            if (template != 0) size += CodedOutputByteBufferNano.computeInt64Size(1, template);
            if (timestamp != 0) size += CodedOutputByteBufferNano.computeInt64Size(2, timestamp);
            // computeBoolSize for field 3 is 2: one tag byte and one value byte.
            if (isPresent) size += CodedOutputByteBufferNano.computeBoolSize(3, true);
            return size;
        }

        @Override
        public Adm mergeFrom(CodedInputByteBufferNano in) throws IOException {
            for (int tag; (tag = in.readTag()) != 0; ) {
                // Tags are field number times 8 plus wire type: 24 is field 3 varint (bool), 74 is
                // field 9 string, 122 is field 15 string.
                switch (tag) {
                    case 8: template = in.readInt64(); break;
                    case 16: timestamp = in.readInt64(); break;
                    case 24: isPresent = in.readBool(); break;
                    case 34: packageName = in.readString(); break;
                    case 42: appName = in.readString(); break;
                    case 50: materialUrl = in.readString(); break;
                    case 58: coverUrls = in.readString(); break;
                    case 66: downloadUrl = in.readString(); break;
                    // Each occurrence of a repeated string appends one element, so three field-9
                    // entries give an array of three URLs in wire order.
                    case 74: impTrackUrls = Wire.add(impTrackUrls, in.readString()); break;
                    case 82: clickTrackUrls = Wire.add(clickTrackUrls, in.readString()); break;
                    case 90: closeTrackUrls = Wire.add(closeTrackUrls, in.readString()); break;
                    case 98: playTrackUrls = Wire.add(playTrackUrls, in.readString()); break;
                    case 106: creative = in.readString(); break;
                    case 114: title = in.readString(); break;
                    case 122: description = in.readString(); break;
                    // Unknown tags are skipped; when skipField returns false, on an end-group tag,
                    // parsing returns at once.
                    default: if (!in.skipField(tag)) return this;
                }
            }
            return this;
        }
    }

    /** Encoding helpers shared by the messages of both protocol files. */
    final class Wire {
        /**
         * Writes a string field unless it is null or empty, the default a parser restores when the
         * field is missing.
         */
        public static void str(CodedOutputByteBufferNano out, int field, String s) throws IOException {
            if (s != null && !s.isEmpty()) out.writeString(field, s);
        }

        /**
         * Mirror of str: 0 for null or empty, else tag plus length prefix plus UTF-8 bytes; "ab"
         * in field 1 gives 1 + 1 + 2 = 4.
         */
        public static int size(int field, String s) {
            return s != null && !s.isEmpty() ? CodedOutputByteBufferNano.computeStringSize(field, s) : 0;
        }

        public static void strs(CodedOutputByteBufferNano out, int field, String[] a) throws IOException {
            // Unlike str, empty elements are kept so list length and positions survive; only null
            // elements are dropped, and a null array writes nothing.
            if (a != null) for (String s : a) if (s != null) out.writeString(field, s);
        }

        public static int size(int field, String[] a) {
            int size = 0;
            // Same skip rules as strs, so the counted size and the written output agree.
            if (a != null) for (String s : a) if (s != null) size += CodedOutputByteBufferNano.computeStringSize(field, s);
            return size;
        }

        public static void msgs(CodedOutputByteBufferNano out, int field, MessageNano[] a) throws IOException {
            // Each non-null message becomes a length-delimited entry under the same field number,
            // the encoding for repeated messages.
            if (a != null) for (MessageNano m : a) if (m != null) out.writeMessage(field, m);
        }

        public static int size(int field, MessageNano[] a) {
            int size = 0;
            // Same null rules as msgs, so size and output agree.
            if (a != null) for (MessageNano m : a) if (m != null) size += CodedOutputByteBufferNano.computeMessageSize(field, m);
            return size;
        }

        public static <T extends MessageNano> T read(CodedInputByteBufferNano in, T msg) throws IOException {
            // readMessage reads a length prefix and merges that many bytes into msg; every caller
            // passes a fresh instance, so no earlier values carry over.
            in.readMessage(msg);
            return msg;
        }

        /**
         * Returns a new array one longer with v at the end; the input must not be null, and n
         * appends make n copies, each one element longer.
         */
        public static <T> T[] add(T[] a, T v) {
            // Arrays.copyOf keeps the runtime component type of a, so the result can be assigned
            // back to a Position[] or String[] field.
            T[] r = Arrays.copyOf(a, a.length + 1);
            r[a.length] = v;
            return r;
        }
    }
}
