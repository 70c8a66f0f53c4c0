/*
 * Messages for log upload: MsgItem is one log record, SDKReportLogCgiReq bundles records with app
 * and device descriptions, and SDKReportLogCgiResponse carries the server's settings back. Each
 * class writes only non-default fields, computes a size that has to match what it writes, and
 * parses by switching on raw tag values. Nested app, device and position messages come from
 * Sspservice, and string and array handling goes through its Wire helpers.
 */
package com.tencent.klevin.protocol.logreport.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice.Wire;

import java.io.IOException;

/** SDK log-upload protocol messages (protobuf-nano, proto3 field rules). */
public interface Logreport {

    /**
     * One log record; strings default to empty and numbers to zero, which are exactly the values
     * writeTo leaves out.
     */
    final class MsgItem extends MessageNano {
        public String module = "";
        public String requestId = "";
        public String cmd = "";
        public String resultCode = "";
        public String errMsg = "";
        public String param = "";
        public int logLevel;
        public String message = "";
        public long msgTimestamp;
        public String reportState = "";
        public Sspservice.Position positions;
        public int costTime;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            Wire.str(out, 1, module);
            Wire.str(out, 2, requestId);
            Wire.str(out, 3, cmd);
            Wire.str(out, 4, resultCode);
            Wire.str(out, 5, errMsg);
            Wire.str(out, 6, param);
            if (logLevel != 0) out.writeInt32(7, logLevel);
            Wire.str(out, 8, message);
            if (msgTimestamp != 0) out.writeInt64(9, msgTimestamp);
            Wire.str(out, 10, reportState);
            if (positions != null) out.writeMessage(11, positions);
            if (costTime != 0) out.writeInt32(12, costTime);
        }

        @Override
        protected int computeSerializedSize() {
            int size = Wire.size(1, module) + Wire.size(2, requestId) + Wire.size(3, cmd) + Wire.size(4, resultCode)
                    + Wire.size(5, errMsg) + Wire.size(6, param) + Wire.size(8, message) + Wire.size(10, reportState);
            if (logLevel != 0) size += CodedOutputByteBufferNano.computeInt32Size(7, logLevel);
            if (msgTimestamp != 0) size += CodedOutputByteBufferNano.computeInt64Size(9, msgTimestamp);
            if (positions != null) size += CodedOutputByteBufferNano.computeMessageSize(11, positions);
            if (costTime != 0) size += CodedOutputByteBufferNano.computeInt32Size(12, costTime);
            return size;
        }

        @Override
        public MsgItem mergeFrom(CodedInputByteBufferNano in) throws IOException {
            // readTag returns 0 at the end of input, which ends the loop.
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag) {
                    // Each case is field number times 8 plus wire type: 10 is field 1 with type 2
                    // (length-delimited string), 56 is field 7 with type 0 (varint).
                    case 10: module = in.readString(); break;
                    case 18: requestId = in.readString(); break;
                    case 26: cmd = in.readString(); break;
                    case 34: resultCode = in.readString(); break;
                    case 42: errMsg = in.readString(); break;
                    case 50: param = in.readString(); break;
                    case 56: logLevel = in.readInt32(); break;
                    case 66: message = in.readString(); break;
                    case 72: msgTimestamp = in.readInt64(); break;
                    case 82: reportState = in.readString(); break;
                    // Tag 90 is field 11, length-delimited; each occurrence parses into a fresh
                    // Position that replaces any earlier one.
                    case 90: positions = Wire.read(in, new Sspservice.Position()); break;
                    case 96: costTime = in.readInt32(); break;
                    // Unknown fields are skipped; skipField returns false on an end-group tag,
                    // which ends this message.
                    default: if (!in.skipField(tag)) return this;
                }
            }
            return this;
        }
    }

    /**
     * Upload request: business id, env string, the batch of records, plus optional app and device
     * descriptions.
     */
    final class SDKReportLogCgiReq extends MessageNano {
        public String bizId = "";
        public String env = "";
        /**
         * Starts as an empty array rather than null, because Wire.add needs a non-null array to
         * append to while parsing.
         */
        public MsgItem[] msg = new MsgItem[0];
        public Sspservice.App app;
        public Sspservice.Device device;

        /**
         * Parses a whole byte array into a new request; malformed input surfaces as an
         * IOException.
         */
        public static SDKReportLogCgiReq parseFrom(byte[] data) throws IOException {
            return MessageNano.mergeFrom(new SDKReportLogCgiReq(), data);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            Wire.str(out, 1, bizId);
            Wire.str(out, 2, env);
            // Each record is written as its own field-3 entry, the repeated-message form; null
            // entries are skipped.
            Wire.msgs(out, 3, msg);
            if (app != null) out.writeMessage(4, app);
            if (device != null) out.writeMessage(5, device);
        }

        @Override
        protected int computeSerializedSize() {
            int size = Wire.size(1, bizId) + Wire.size(2, env) + Wire.size(3, msg);
            if (app != null) size += CodedOutputByteBufferNano.computeMessageSize(4, app);
            if (device != null) size += CodedOutputByteBufferNano.computeMessageSize(5, device);
            return size;
        }

        @Override
        public SDKReportLogCgiReq mergeFrom(CodedInputByteBufferNano in) throws IOException {
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (tag == 10) bizId = in.readString();
                else if (tag == 18) env = in.readString();
                else if (tag == 26) msg = Wire.add(msg, Wire.read(in, new MsgItem()));
                else if (tag == 34) app = Wire.read(in, new Sspservice.App());
                else if (tag == 42) device = Wire.read(in, new Sspservice.Device());
                else if (!in.skipField(tag)) break;
            }
            return this;
        }
    }

    /**
     * Server answer to an upload, all varint fields; zero values are never written and read back
     * as zero.
     */
    final class SDKReportLogCgiResponse extends MessageNano {
        public int code;
        /** Highest log level still reported. */
        public int logLevel;
        /** Items per batch upload. */
        public int uploadNum;
        /** Batch upload delay, ms. */
        public int intervalTime;

        public static SDKReportLogCgiResponse parseFrom(byte[] data) throws IOException {
            return MessageNano.mergeFrom(new SDKReportLogCgiResponse(), data);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (logLevel != 0) out.writeInt32(2, logLevel);
            if (uploadNum != 0) out.writeInt32(3, uploadNum);
            if (intervalTime != 0) out.writeInt32(4, intervalTime);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (logLevel != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, logLevel);
            if (uploadNum != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, uploadNum);
            if (intervalTime != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, intervalTime);
            return size;
        }

        @Override
        public SDKReportLogCgiResponse mergeFrom(CodedInputByteBufferNano in) throws IOException {
            for (int tag; (tag = in.readTag()) != 0; ) {
                // Tags 8, 16, 24 and 32 are fields 1 to 4 with wire type 0.
                if (tag == 8) code = in.readInt32();
                else if (tag == 16) logLevel = in.readInt32();
                else if (tag == 24) uploadNum = in.readInt32();
                else if (tag == 32) intervalTime = in.readInt32();
                else if (!in.skipField(tag)) break;
            }
            return this;
        }
    }
}
