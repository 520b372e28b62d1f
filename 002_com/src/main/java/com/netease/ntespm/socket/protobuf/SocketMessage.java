/*
 * Encodes the push protocol directly with protobuf's coded streams: four enums map wire numbers to
 * constants, and Packet writes and reads fields 1 to 9. SocketPushManager builds Packets, calls
 * toByteArray and adds the frame header itself, and passes received bodies to parseFrom. Every
 * enum lookup goes through the shared find helper, which scans the constants in order.
 */
package com.netease.ntespm.socket.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The long-link protocol. A frame is an int32 length N, an int16 {@link PushType} number and
 * N-2 body bytes: one {@link Packet} in protobuf wire format, with the fields its type uses.
 */
public final class SocketMessage {

    private SocketMessage() {
    }

    /**
     * Linear search that returns the first constant with the number, or null when none has it,
     * e.g. PushType.valueOf(7), so callers must handle null.
     */
    static <T extends Internal.EnumLite> T find(T[] values, int value) {
        for (T item : values) {
            if (item.getNumber() == value) {
                return item;
            }
        }
        return null;
    }

    public enum PushType implements Internal.EnumLite {
        /** client: productCode, deviceId, token, devType */
        LOGIN(1),
        /** server: retCode */
        LOGIN_RESULT(2),
        /** client: subType, topic, accountId (multi topics) */
        SUBSCRIBE(3),
        /**
         * client: the same fields as SUBSCRIBE; sent when a topic's last subscriber leaves.
         */
        UNSUBSCRIBE(4),
        /** server: subType, topic, accountId (multi topics), content */
        PUSH(5);

        /**
         * The number written as the frame's int16 type; numbers must stay unique, as find returns
         * the first match.
         */
        private final int value;

        PushType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }

        public static PushType valueOf(int value) {
            return find(values(), value);
        }

        /**
         * Lookup that protobuf uses to turn a wire number into a PushType constant.
         */
        static final Internal.EnumLiteMap<PushType> internalValueMap = new Internal.EnumLiteMap<PushType>()
        {
            @Override
            public SocketMessage.PushType findValueByNumber(final int number)
            {
                // Delegates to valueOf, so an unknown number gives null here too.
                return SocketMessage.PushType.valueOf(number);
            }
        };
    }

    public enum DevType implements Internal.EnumLite {
        /**
         * The single device type, sent as field 4 of the login packet.
         */
        ANDROID(1);

        private final int value;

        DevType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }

        public static DevType valueOf(int value) {
            return find(values(), value);
        }

        /**
         * Lookup that protobuf uses to turn a wire number into a DevType constant.
         */
        static final Internal.EnumLiteMap<DevType> internalValueMap = new Internal.EnumLiteMap<DevType>()
        {
            @Override
            public SocketMessage.DevType findValueByNumber(final int number)
            {
                return SocketMessage.DevType.valueOf(number);
            }
        };
    }

    /**
     * The kind of topic, as Topic.getType() gives it.
     */
    public enum SubType implements Internal.EnumLite {
        /**
         * A pushed packet's number goes straight into the subscriber key, so these must equal the
         * types topics are stored under.
         */
        GROUP(1),
        SPECIAL(2),
        MULTI(3);

        private final int value;

        SubType(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }

        public static SubType valueOf(int value) {
            return find(values(), value);
        }

        /**
         * Lookup that protobuf uses to turn a wire number into a SubType constant.
         */
        static final Internal.EnumLiteMap<SubType> internalValueMap = new Internal.EnumLiteMap<SubType>()
        {
            @Override
            public SocketMessage.SubType findValueByNumber(final int number)
            {
                return SocketMessage.SubType.valueOf(number);
            }
        };
    }

    public enum RetCode implements Internal.EnumLite {
        /**
         * Written when set, because writeEnum checks for null rather than 0; a reply that omits
         * field 9 parses as null, not SUCCESS.
         */
        SUCCESS(0),
        FAIL(1);

        private final int value;

        RetCode(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }

        public static RetCode valueOf(int value) {
            return find(values(), value);
        }

        /**
         * Lookup that protobuf uses to turn a wire number into a RetCode constant.
         */
        static final Internal.EnumLiteMap<RetCode> internalValueMap = new Internal.EnumLiteMap<RetCode>()
        {
            @Override
            public SocketMessage.RetCode findValueByNumber(final int number)
            {
                return SocketMessage.RetCode.valueOf(number);
            }
        };
    }

    /**
     * Unset fields are null (0 for productCode) and are not written.
     */
    public static final class Packet {
        /**
         * 0 means unset and is not written, so a product code of 0 is never sent.
         */
        public int productCode;
        public String deviceId;
        public String token;
        public DevType devType;
        public SubType subType;
        public String topic;
        public String accountId;
        /**
         * Text of a PUSH, passed unchanged to Subscriber.onReceive.
         */
        public String content;
        public RetCode retCode;

        public byte[] toByteArray() throws IOException {
            // Fields go out in number order and only when set; e.g. subType MULTI, topic "t",
            // accountId "a" give 0x28 3, 0x32 1 "t", 0x3A 1 "a", which is 8 bytes.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            if (productCode != 0) {
                out.writeInt32(1, productCode);
            }
            writeString(out, 2, deviceId);
            writeString(out, 3, token);
            writeEnum(out, 4, devType);
            writeEnum(out, 5, subType);
            writeString(out, 6, topic);
            writeString(out, 7, accountId);
            writeString(out, 8, content);
            writeEnum(out, 9, retCode);
            // CodedOutputStream buffers its output, so without flush the bytes would be empty or
            // short.
            out.flush();
            return bytes.toByteArray();
        }

        public static Packet parseFrom(byte[] data) throws IOException {
            Packet packet = new Packet();
            CodedInputStream in = CodedInputStream.newInstance(data);
            // readTag returns 0 at the end of the data, which ends the loop.
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                // Shifting drops the three wire-type bits; tag 0x32 (50) is field 6.
                switch (tag >>> 3) {
                    case 1: packet.productCode = in.readInt32(); break;
                    case 2: packet.deviceId = in.readString(); break;
                    case 3: packet.token = in.readString(); break;
                    // An unknown enum number becomes null instead of an error.
                    case 4: packet.devType = DevType.valueOf(in.readEnum()); break;
                    case 5: packet.subType = SubType.valueOf(in.readEnum()); break;
                    case 6: packet.topic = in.readString(); break;
                    case 7: packet.accountId = in.readString(); break;
                    case 8: packet.content = in.readString(); break;
                    case 9: packet.retCode = RetCode.valueOf(in.readEnum()); break;
                    // Fields this class does not know are skipped by their wire type.
                    default: in.skipField(tag);
                }
            }
            return packet;
        }

        private static void writeString(CodedOutputStream out, int field, String value) throws IOException {
            // null means unset; an empty string is still written.
            if (value != null) {
                out.writeString(field, value);
            }
        }

        private static void writeEnum(CodedOutputStream out, int field, Internal.EnumLite value) throws IOException {
            if (value != null) {
                out.writeEnum(field, value.getNumber());
            }
        }
    }
}
