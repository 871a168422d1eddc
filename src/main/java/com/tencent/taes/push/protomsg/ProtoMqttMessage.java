package com.tencent.taes.push.protomsg;

import android.support.annotation.Keep;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

@Keep
public final class ProtoMqttMessage {
    private static GeneratedMessage.FieldAccessorTable internal_static_Config_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_Config_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_MsgPacket_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_MsgPacket_descriptor;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = new String[]{"\n\rmqttmsg.proto\"\u0090\u0001\n\tMsgPacket\u0012\r\n\u0005topic\u0018\u0001 \u0002(\f\u0012\u0010\n\bclientid\u0018\u0002 \u0002(\f\u0012\r\n\u0005msgid\u0018\u0003 \u0001(\r\u0012\u0018\n\tbcompress\u0018\u0004 \u0002(\b:\u0005false\u0012\u0012\n\nmsgcontent\u0018\u0005 \u0002(\f\u0012\u0011\n\ttimestamp\u0018\u0006 \u0002(\r\u0012\u0012\n\nexpiretime\u0018\u0007 \u0001(\r\"\u0087\u0002\n\u0006Config\u0012\u0017\n\u000fgpsStillCounter\u0018\u0001 \u0001(\r\u0012\u001a\n\u0012gpsMovingRecordFre\u0018\u0002 \u0001(\r\u0012\u0017\n\u000fgpsStillSendFre\u0018\u0003 \u0001(\r\u0012\u0018\n\u0010gpsMovingSendFre\u0018\u0004 \u0001(\r\u0012\u0010\n\bheartFre\u0018\u0005 \u0001(\r\u0012\u0014\n\fcanRecordFre\u0018\u0006 \u0001(\r\u0012\u001d\n\u0015canRecordStillCounter\u0018\u0007 \u0001(\r\u0012\u001a\n\u0012lowSpeedSampleFreq\u0018\b \u0001(\r\u0012\u001b\n\u0013highSpeedSampleFreq\u0018\t \u0001(\r\u0012\u0015\n\runiReportFreq\u0018\n \u0001(\rB2\n\u001ecom.tencent.taes.push.protomsgB\u0010ProtoMqttMessage"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                ProtoMqttMessage.descriptor = root;
                ProtoMqttMessage.internal_static_MsgPacket_descriptor = ProtoMqttMessage.getDescriptor().getMessageTypes().get(0);
                ProtoMqttMessage.internal_static_MsgPacket_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(ProtoMqttMessage.internal_static_MsgPacket_descriptor, new String[]{"Topic", "Clientid", "Msgid", "Bcompress", "Msgcontent", "Timestamp", "Expiretime"});
                ProtoMqttMessage.internal_static_Config_descriptor = ProtoMqttMessage.getDescriptor().getMessageTypes().get(1);
                ProtoMqttMessage.internal_static_Config_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(ProtoMqttMessage.internal_static_Config_descriptor, new String[]{"GpsStillCounter", "GpsMovingRecordFre", "GpsStillSendFre", "GpsMovingSendFre", "HeartFre", "CanRecordFre", "CanRecordStillCounter", "LowSpeedSampleFreq", "HighSpeedSampleFreq", "UniReportFreq"});
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    }

    private ProtoMqttMessage() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    @Keep
    public static final class MsgPacket extends GeneratedMessage implements ProtoMqttMessage.MsgPacketOrBuilder {
        public static final int TOPIC_FIELD_NUMBER = 1;
        public static final int CLIENTID_FIELD_NUMBER = 2;
        public static final int MSGID_FIELD_NUMBER = 3;
        public static final int BCOMPRESS_FIELD_NUMBER = 4;
        public static final int MSGCONTENT_FIELD_NUMBER = 5;
        public static final int TIMESTAMP_FIELD_NUMBER = 6;
        public static final int EXPIRETIME_FIELD_NUMBER = 7;
        private static final ProtoMqttMessage.MsgPacket defaultInstance = new ProtoMqttMessage.MsgPacket(true);
        private static final long serialVersionUID = 0L;
        public static Parser<ProtoMqttMessage.MsgPacket> PARSER;
        private int bitField0_;
        @Keep
        private ByteString topic_;
        @Keep
        private ByteString clientid_;
        private int msgid_;
        private boolean bcompress_;
        @Keep
        private ByteString msgcontent_;
        private int timestamp_;
        private int expiretime_;
        private final UnknownFieldSet unknownFields;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        private MsgPacket(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private MsgPacket(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private MsgPacket(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.bitField0_ |= 1;
                            this.topic_ = input.readBytes();
                            break;
                        case 18:
                            this.bitField0_ |= 2;
                            this.clientid_ = input.readBytes();
                            break;
                        case 24:
                            this.bitField0_ |= 4;
                            this.msgid_ = input.readUInt32();
                            break;
                        case 32:
                            this.bitField0_ |= 8;
                            this.bcompress_ = input.readBool();
                            break;
                        case 42:
                            this.bitField0_ |= 16;
                            this.msgcontent_ = input.readBytes();
                            break;
                        case 48:
                            this.bitField0_ |= 32;
                            this.timestamp_ = input.readUInt32();
                            break;
                        case 56:
                            this.bitField0_ |= 64;
                            this.expiretime_ = input.readUInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
                this.makeExtensionsImmutable();
            }
        }

        public static ProtoMqttMessage.MsgPacket getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ProtoMqttMessage.internal_static_MsgPacket_descriptor;
        }

        public static ProtoMqttMessage.MsgPacket.Builder newBuilder() {
            return ProtoMqttMessage.MsgPacket.Builder.create();
        }

        public static ProtoMqttMessage.MsgPacket.Builder newBuilder(ProtoMqttMessage.MsgPacket prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static ProtoMqttMessage.MsgPacket parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ProtoMqttMessage.MsgPacket parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        @Keep
        public static ProtoMqttMessage.MsgPacket parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        @Keep
        public static ProtoMqttMessage.MsgPacket parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProtoMqttMessage.MsgPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProtoMqttMessage.MsgPacket parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProtoMqttMessage.MsgPacket parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProtoMqttMessage.MsgPacket parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ProtoMqttMessage.MsgPacket parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProtoMqttMessage.MsgPacket parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public ProtoMqttMessage.MsgPacket getDefaultInstanceForType() {
            return defaultInstance;
        }

        private void initFields() {
            this.topic_ = ByteString.EMPTY;
            this.clientid_ = ByteString.EMPTY;
            this.msgid_ = 0;
            this.bcompress_ = false;
            this.msgcontent_ = ByteString.EMPTY;
            this.timestamp_ = 0;
            this.expiretime_ = 0;
        }

        public boolean hasTopic() {
            return (this.bitField0_ & 1) == 1;
        }

        @Keep
        public ByteString getTopic() {
            return this.topic_;
        }

        public boolean hasClientid() {
            return (this.bitField0_ & 2) == 2;
        }

        @Keep
        public ByteString getClientid() {
            return this.clientid_;
        }

        public boolean hasMsgid() {
            return (this.bitField0_ & 4) == 4;
        }

        public int getMsgid() {
            return this.msgid_;
        }

        public boolean hasBcompress() {
            return (this.bitField0_ & 8) == 8;
        }

        public boolean getBcompress() {
            return this.bcompress_;
        }

        public boolean hasMsgcontent() {
            return (this.bitField0_ & 16) == 16;
        }

        @Keep
        public ByteString getMsgcontent() {
            return this.msgcontent_;
        }

        public boolean hasTimestamp() {
            return (this.bitField0_ & 32) == 32;
        }

        public int getTimestamp() {
            return this.timestamp_;
        }

        public boolean hasExpiretime() {
            return (this.bitField0_ & 64) == 64;
        }

        public int getExpiretime() {
            return this.expiretime_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            } else if (!this.hasTopic()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasClientid()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasBcompress()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasMsgcontent()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasTimestamp()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, this.topic_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, this.clientid_);
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeUInt32(3, this.msgid_);
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBool(4, this.bcompress_);
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeBytes(5, this.msgcontent_);
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeUInt32(6, this.timestamp_);
            }

            if ((this.bitField0_ & 64) == 64) {
                output.writeUInt32(7, this.expiretime_);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeBytesSize(1, this.topic_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeBytesSize(2, this.clientid_);
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeUInt32Size(3, this.msgid_);
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeBoolSize(4, this.bcompress_);
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeBytesSize(5, this.msgcontent_);
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += CodedOutputStream.computeUInt32Size(6, this.timestamp_);
                }

                if ((this.bitField0_ & 64) == 64) {
                    size += CodedOutputStream.computeUInt32Size(7, this.expiretime_);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected ProtoMqttMessage.MsgPacket.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            ProtoMqttMessage.MsgPacket.Builder builder = new ProtoMqttMessage.MsgPacket.Builder(parent);
            return builder;
        }

        public ProtoMqttMessage.MsgPacket.Builder newBuilderForType() {
            return newBuilder();
        }

        public ProtoMqttMessage.MsgPacket.Builder toBuilder() {
            return newBuilder(this);
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoMqttMessage.internal_static_MsgPacket_fieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMqttMessage.MsgPacket.class, ProtoMqttMessage.MsgPacket.Builder.class);
        }

        static {
            defaultInstance.initFields();
            PARSER = new AbstractParser<ProtoMqttMessage.MsgPacket>() {
                public ProtoMqttMessage.MsgPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new ProtoMqttMessage.MsgPacket(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessage.Builder<ProtoMqttMessage.MsgPacket.Builder> implements ProtoMqttMessage.MsgPacketOrBuilder {
            private int bitField0_;
            @Keep
            private ByteString topic_;
            @Keep
            private ByteString clientid_;
            private int msgid_;
            private boolean bcompress_;
            @Keep
            private ByteString msgcontent_;
            private int timestamp_;
            private int expiretime_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ProtoMqttMessage.internal_static_MsgPacket_descriptor;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoMqttMessage.internal_static_MsgPacket_fieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMqttMessage.MsgPacket.class, ProtoMqttMessage.MsgPacket.Builder.class);
            }

            private static ProtoMqttMessage.MsgPacket.Builder create() {
                return new ProtoMqttMessage.MsgPacket.Builder();
            }

            public ProtoMqttMessage.MsgPacket.Builder clear() {
                super.clear();
                this.topic_ = ByteString.EMPTY;
                this.bitField0_ &= -2;
                this.clientid_ = ByteString.EMPTY;
                this.bitField0_ &= -3;
                this.msgid_ = 0;
                this.bitField0_ &= -5;
                this.bcompress_ = false;
                this.bitField0_ &= -9;
                this.msgcontent_ = ByteString.EMPTY;
                this.bitField0_ &= -17;
                this.timestamp_ = 0;
                this.bitField0_ &= -33;
                this.expiretime_ = 0;
                this.bitField0_ &= -65;
                return this;
            }

            public ProtoMqttMessage.MsgPacket.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ProtoMqttMessage.internal_static_MsgPacket_descriptor;
            }

            public ProtoMqttMessage.MsgPacket getDefaultInstanceForType() {
                return ProtoMqttMessage.MsgPacket.getDefaultInstance();
            }

            public ProtoMqttMessage.MsgPacket build() {
                ProtoMqttMessage.MsgPacket result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ProtoMqttMessage.MsgPacket buildPartial() {
                ProtoMqttMessage.MsgPacket result = new ProtoMqttMessage.MsgPacket(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.topic_ = this.topic_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.clientid_ = this.clientid_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.msgid_ = this.msgid_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.bcompress_ = this.bcompress_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.msgcontent_ = this.msgcontent_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.timestamp_ = this.timestamp_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }

                result.expiretime_ = this.expiretime_;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public ProtoMqttMessage.MsgPacket.Builder mergeFrom(Message other) {
                if (other instanceof ProtoMqttMessage.MsgPacket) {
                    return this.mergeFrom((ProtoMqttMessage.MsgPacket) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ProtoMqttMessage.MsgPacket.Builder mergeFrom(ProtoMqttMessage.MsgPacket other) {
                if (other == ProtoMqttMessage.MsgPacket.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasTopic()) {
                        this.setTopic(other.getTopic());
                    }

                    if (other.hasClientid()) {
                        this.setClientid(other.getClientid());
                    }

                    if (other.hasMsgid()) {
                        this.setMsgid(other.getMsgid());
                    }

                    if (other.hasBcompress()) {
                        this.setBcompress(other.getBcompress());
                    }

                    if (other.hasMsgcontent()) {
                        this.setMsgcontent(other.getMsgcontent());
                    }

                    if (other.hasTimestamp()) {
                        this.setTimestamp(other.getTimestamp());
                    }

                    if (other.hasExpiretime()) {
                        this.setExpiretime(other.getExpiretime());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public final boolean isInitialized() {
                if (!this.hasTopic()) {
                    return false;
                } else if (!this.hasClientid()) {
                    return false;
                } else if (!this.hasBcompress()) {
                    return false;
                } else if (!this.hasMsgcontent()) {
                    return false;
                } else {
                    return this.hasTimestamp();
                }
            }

            public ProtoMqttMessage.MsgPacket.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ProtoMqttMessage.MsgPacket parsedMessage = null;

                try {
                    parsedMessage = ProtoMqttMessage.MsgPacket.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ProtoMqttMessage.MsgPacket) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasTopic() {
                return (this.bitField0_ & 1) == 1;
            }

            @Keep
            public ByteString getTopic() {
                return this.topic_;
            }

            @Keep
            public ProtoMqttMessage.MsgPacket.Builder setTopic(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.topic_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public ProtoMqttMessage.MsgPacket.Builder clearTopic() {
                this.bitField0_ &= -2;
                this.topic_ = ProtoMqttMessage.MsgPacket.getDefaultInstance().getTopic();
                this.onChanged();
                return this;
            }

            public boolean hasClientid() {
                return (this.bitField0_ & 2) == 2;
            }

            @Keep
            public ByteString getClientid() {
                return this.clientid_;
            }

            @Keep
            public ProtoMqttMessage.MsgPacket.Builder setClientid(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.clientid_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public ProtoMqttMessage.MsgPacket.Builder clearClientid() {
                this.bitField0_ &= -3;
                this.clientid_ = ProtoMqttMessage.MsgPacket.getDefaultInstance().getClientid();
                this.onChanged();
                return this;
            }

            public boolean hasMsgid() {
                return (this.bitField0_ & 4) == 4;
            }

            public int getMsgid() {
                return this.msgid_;
            }

            public ProtoMqttMessage.MsgPacket.Builder setMsgid(int value) {
                this.bitField0_ |= 4;
                this.msgid_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.MsgPacket.Builder clearMsgid() {
                this.bitField0_ &= -5;
                this.msgid_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasBcompress() {
                return (this.bitField0_ & 8) == 8;
            }

            public boolean getBcompress() {
                return this.bcompress_;
            }

            public ProtoMqttMessage.MsgPacket.Builder setBcompress(boolean value) {
                this.bitField0_ |= 8;
                this.bcompress_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.MsgPacket.Builder clearBcompress() {
                this.bitField0_ &= -9;
                this.bcompress_ = false;
                this.onChanged();
                return this;
            }

            public boolean hasMsgcontent() {
                return (this.bitField0_ & 16) == 16;
            }

            @Keep
            public ByteString getMsgcontent() {
                return this.msgcontent_;
            }

            @Keep
            public ProtoMqttMessage.MsgPacket.Builder setMsgcontent(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.msgcontent_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public ProtoMqttMessage.MsgPacket.Builder clearMsgcontent() {
                this.bitField0_ &= -17;
                this.msgcontent_ = ProtoMqttMessage.MsgPacket.getDefaultInstance().getMsgcontent();
                this.onChanged();
                return this;
            }

            public boolean hasTimestamp() {
                return (this.bitField0_ & 32) == 32;
            }

            public int getTimestamp() {
                return this.timestamp_;
            }

            public ProtoMqttMessage.MsgPacket.Builder setTimestamp(int value) {
                this.bitField0_ |= 32;
                this.timestamp_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.MsgPacket.Builder clearTimestamp() {
                this.bitField0_ &= -33;
                this.timestamp_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasExpiretime() {
                return (this.bitField0_ & 64) == 64;
            }

            public int getExpiretime() {
                return this.expiretime_;
            }

            public ProtoMqttMessage.MsgPacket.Builder setExpiretime(int value) {
                this.bitField0_ |= 64;
                this.expiretime_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.MsgPacket.Builder clearExpiretime() {
                this.bitField0_ &= -65;
                this.expiretime_ = 0;
                this.onChanged();
                return this;
            }

            private Builder() {
                this.topic_ = ByteString.EMPTY;
                this.clientid_ = ByteString.EMPTY;
                this.msgcontent_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.topic_ = ByteString.EMPTY;
                this.clientid_ = ByteString.EMPTY;
                this.msgcontent_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    ;
                }

            }
        }
    }

    public interface MsgPacketOrBuilder extends MessageOrBuilder {
        boolean hasTopic();

        @Keep
        ByteString getTopic();

        boolean hasClientid();

        @Keep
        ByteString getClientid();

        boolean hasMsgid();

        int getMsgid();

        boolean hasBcompress();

        boolean getBcompress();

        boolean hasMsgcontent();

        @Keep
        ByteString getMsgcontent();

        boolean hasTimestamp();

        int getTimestamp();

        boolean hasExpiretime();

        int getExpiretime();
    }

    @Keep
    public static final class Config extends GeneratedMessage implements ProtoMqttMessage.ConfigOrBuilder {
        public static final int GPSSTILLCOUNTER_FIELD_NUMBER = 1;
        public static final int GPSMOVINGRECORDFRE_FIELD_NUMBER = 2;
        public static final int GPSSTILLSENDFRE_FIELD_NUMBER = 3;
        public static final int GPSMOVINGSENDFRE_FIELD_NUMBER = 4;
        public static final int HEARTFRE_FIELD_NUMBER = 5;
        public static final int CANRECORDFRE_FIELD_NUMBER = 6;
        public static final int CANRECORDSTILLCOUNTER_FIELD_NUMBER = 7;
        public static final int LOWSPEEDSAMPLEFREQ_FIELD_NUMBER = 8;
        public static final int HIGHSPEEDSAMPLEFREQ_FIELD_NUMBER = 9;
        public static final int UNIREPORTFREQ_FIELD_NUMBER = 10;
        private static final ProtoMqttMessage.Config defaultInstance = new ProtoMqttMessage.Config(true);
        private static final long serialVersionUID = 0L;
        public static Parser<ProtoMqttMessage.Config> PARSER;
        private int bitField0_;
        private int gpsStillCounter_;
        private int gpsMovingRecordFre_;
        private int gpsStillSendFre_;
        private int gpsMovingSendFre_;
        private int heartFre_;
        private int canRecordFre_;
        private int canRecordStillCounter_;
        private int lowSpeedSampleFreq_;
        private int highSpeedSampleFreq_;
        private int uniReportFreq_;
        private final UnknownFieldSet unknownFields;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        private Config(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private Config(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private Config(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.gpsStillCounter_ = input.readUInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            this.gpsMovingRecordFre_ = input.readUInt32();
                            break;
                        case 24:
                            this.bitField0_ |= 4;
                            this.gpsStillSendFre_ = input.readUInt32();
                            break;
                        case 32:
                            this.bitField0_ |= 8;
                            this.gpsMovingSendFre_ = input.readUInt32();
                            break;
                        case 40:
                            this.bitField0_ |= 16;
                            this.heartFre_ = input.readUInt32();
                            break;
                        case 48:
                            this.bitField0_ |= 32;
                            this.canRecordFre_ = input.readUInt32();
                            break;
                        case 56:
                            this.bitField0_ |= 64;
                            this.canRecordStillCounter_ = input.readUInt32();
                            break;
                        case 64:
                            this.bitField0_ |= 128;
                            this.lowSpeedSampleFreq_ = input.readUInt32();
                            break;
                        case 72:
                            this.bitField0_ |= 256;
                            this.highSpeedSampleFreq_ = input.readUInt32();
                            break;
                        case 80:
                            this.bitField0_ |= 512;
                            this.uniReportFreq_ = input.readUInt32();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
                this.makeExtensionsImmutable();
            }
        }

        public static ProtoMqttMessage.Config getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ProtoMqttMessage.internal_static_Config_descriptor;
        }

        public static ProtoMqttMessage.Config.Builder newBuilder() {
            return ProtoMqttMessage.Config.Builder.create();
        }

        public static ProtoMqttMessage.Config.Builder newBuilder(ProtoMqttMessage.Config prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static ProtoMqttMessage.Config parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ProtoMqttMessage.Config parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        @Keep
        public static ProtoMqttMessage.Config parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        @Keep
        public static ProtoMqttMessage.Config parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProtoMqttMessage.Config parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProtoMqttMessage.Config parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProtoMqttMessage.Config parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProtoMqttMessage.Config parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ProtoMqttMessage.Config parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProtoMqttMessage.Config parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public ProtoMqttMessage.Config getDefaultInstanceForType() {
            return defaultInstance;
        }

        private void initFields() {
            this.gpsStillCounter_ = 0;
            this.gpsMovingRecordFre_ = 0;
            this.gpsStillSendFre_ = 0;
            this.gpsMovingSendFre_ = 0;
            this.heartFre_ = 0;
            this.canRecordFre_ = 0;
            this.canRecordStillCounter_ = 0;
            this.lowSpeedSampleFreq_ = 0;
            this.highSpeedSampleFreq_ = 0;
            this.uniReportFreq_ = 0;
        }

        public boolean hasGpsStillCounter() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getGpsStillCounter() {
            return this.gpsStillCounter_;
        }

        public boolean hasGpsMovingRecordFre() {
            return (this.bitField0_ & 2) == 2;
        }

        public int getGpsMovingRecordFre() {
            return this.gpsMovingRecordFre_;
        }

        public boolean hasGpsStillSendFre() {
            return (this.bitField0_ & 4) == 4;
        }

        public int getGpsStillSendFre() {
            return this.gpsStillSendFre_;
        }

        public boolean hasGpsMovingSendFre() {
            return (this.bitField0_ & 8) == 8;
        }

        public int getGpsMovingSendFre() {
            return this.gpsMovingSendFre_;
        }

        public boolean hasHeartFre() {
            return (this.bitField0_ & 16) == 16;
        }

        public int getHeartFre() {
            return this.heartFre_;
        }

        public boolean hasCanRecordFre() {
            return (this.bitField0_ & 32) == 32;
        }

        public int getCanRecordFre() {
            return this.canRecordFre_;
        }

        public boolean hasCanRecordStillCounter() {
            return (this.bitField0_ & 64) == 64;
        }

        public int getCanRecordStillCounter() {
            return this.canRecordStillCounter_;
        }

        public boolean hasLowSpeedSampleFreq() {
            return (this.bitField0_ & 128) == 128;
        }

        public int getLowSpeedSampleFreq() {
            return this.lowSpeedSampleFreq_;
        }

        public boolean hasHighSpeedSampleFreq() {
            return (this.bitField0_ & 256) == 256;
        }

        public int getHighSpeedSampleFreq() {
            return this.highSpeedSampleFreq_;
        }

        public boolean hasUniReportFreq() {
            return (this.bitField0_ & 512) == 512;
        }

        public int getUniReportFreq() {
            return this.uniReportFreq_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeUInt32(1, this.gpsStillCounter_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeUInt32(2, this.gpsMovingRecordFre_);
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeUInt32(3, this.gpsStillSendFre_);
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeUInt32(4, this.gpsMovingSendFre_);
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeUInt32(5, this.heartFre_);
            }

            if ((this.bitField0_ & 32) == 32) {
                output.writeUInt32(6, this.canRecordFre_);
            }

            if ((this.bitField0_ & 64) == 64) {
                output.writeUInt32(7, this.canRecordStillCounter_);
            }

            if ((this.bitField0_ & 128) == 128) {
                output.writeUInt32(8, this.lowSpeedSampleFreq_);
            }

            if ((this.bitField0_ & 256) == 256) {
                output.writeUInt32(9, this.highSpeedSampleFreq_);
            }

            if ((this.bitField0_ & 512) == 512) {
                output.writeUInt32(10, this.uniReportFreq_);
            }

            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeUInt32Size(1, this.gpsStillCounter_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeUInt32Size(2, this.gpsMovingRecordFre_);
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeUInt32Size(3, this.gpsStillSendFre_);
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeUInt32Size(4, this.gpsMovingSendFre_);
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeUInt32Size(5, this.heartFre_);
                }

                if ((this.bitField0_ & 32) == 32) {
                    size += CodedOutputStream.computeUInt32Size(6, this.canRecordFre_);
                }

                if ((this.bitField0_ & 64) == 64) {
                    size += CodedOutputStream.computeUInt32Size(7, this.canRecordStillCounter_);
                }

                if ((this.bitField0_ & 128) == 128) {
                    size += CodedOutputStream.computeUInt32Size(8, this.lowSpeedSampleFreq_);
                }

                if ((this.bitField0_ & 256) == 256) {
                    size += CodedOutputStream.computeUInt32Size(9, this.highSpeedSampleFreq_);
                }

                if ((this.bitField0_ & 512) == 512) {
                    size += CodedOutputStream.computeUInt32Size(10, this.uniReportFreq_);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected ProtoMqttMessage.Config.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            ProtoMqttMessage.Config.Builder builder = new ProtoMqttMessage.Config.Builder(parent);
            return builder;
        }

        public ProtoMqttMessage.Config.Builder newBuilderForType() {
            return newBuilder();
        }

        public ProtoMqttMessage.Config.Builder toBuilder() {
            return newBuilder(this);
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoMqttMessage.internal_static_Config_fieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMqttMessage.Config.class, ProtoMqttMessage.Config.Builder.class);
        }

        static {
            defaultInstance.initFields();
            PARSER = new AbstractParser<ProtoMqttMessage.Config>() {
                public ProtoMqttMessage.Config parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new ProtoMqttMessage.Config(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessage.Builder<ProtoMqttMessage.Config.Builder> implements ProtoMqttMessage.ConfigOrBuilder {
            private int bitField0_;
            private int gpsStillCounter_;
            private int gpsMovingRecordFre_;
            private int gpsStillSendFre_;
            private int gpsMovingSendFre_;
            private int heartFre_;
            private int canRecordFre_;
            private int canRecordStillCounter_;
            private int lowSpeedSampleFreq_;
            private int highSpeedSampleFreq_;
            private int uniReportFreq_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ProtoMqttMessage.internal_static_Config_descriptor;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoMqttMessage.internal_static_Config_fieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMqttMessage.Config.class, ProtoMqttMessage.Config.Builder.class);
            }

            private static ProtoMqttMessage.Config.Builder create() {
                return new ProtoMqttMessage.Config.Builder();
            }

            public ProtoMqttMessage.Config.Builder clear() {
                super.clear();
                this.gpsStillCounter_ = 0;
                this.bitField0_ &= -2;
                this.gpsMovingRecordFre_ = 0;
                this.bitField0_ &= -3;
                this.gpsStillSendFre_ = 0;
                this.bitField0_ &= -5;
                this.gpsMovingSendFre_ = 0;
                this.bitField0_ &= -9;
                this.heartFre_ = 0;
                this.bitField0_ &= -17;
                this.canRecordFre_ = 0;
                this.bitField0_ &= -33;
                this.canRecordStillCounter_ = 0;
                this.bitField0_ &= -65;
                this.lowSpeedSampleFreq_ = 0;
                this.bitField0_ &= -129;
                this.highSpeedSampleFreq_ = 0;
                this.bitField0_ &= -257;
                this.uniReportFreq_ = 0;
                this.bitField0_ &= -513;
                return this;
            }

            public ProtoMqttMessage.Config.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ProtoMqttMessage.internal_static_Config_descriptor;
            }

            public ProtoMqttMessage.Config getDefaultInstanceForType() {
                return ProtoMqttMessage.Config.getDefaultInstance();
            }

            public ProtoMqttMessage.Config build() {
                ProtoMqttMessage.Config result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ProtoMqttMessage.Config buildPartial() {
                ProtoMqttMessage.Config result = new ProtoMqttMessage.Config(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.gpsStillCounter_ = this.gpsStillCounter_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.gpsMovingRecordFre_ = this.gpsMovingRecordFre_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.gpsStillSendFre_ = this.gpsStillSendFre_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.gpsMovingSendFre_ = this.gpsMovingSendFre_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                result.heartFre_ = this.heartFre_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }

                result.canRecordFre_ = this.canRecordFre_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }

                result.canRecordStillCounter_ = this.canRecordStillCounter_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }

                result.lowSpeedSampleFreq_ = this.lowSpeedSampleFreq_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }

                result.highSpeedSampleFreq_ = this.highSpeedSampleFreq_;
                if ((from_bitField0_ & 512) == 512) {
                    to_bitField0_ |= 512;
                }

                result.uniReportFreq_ = this.uniReportFreq_;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public ProtoMqttMessage.Config.Builder mergeFrom(Message other) {
                if (other instanceof ProtoMqttMessage.Config) {
                    return this.mergeFrom((ProtoMqttMessage.Config) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ProtoMqttMessage.Config.Builder mergeFrom(ProtoMqttMessage.Config other) {
                if (other == ProtoMqttMessage.Config.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasGpsStillCounter()) {
                        this.setGpsStillCounter(other.getGpsStillCounter());
                    }

                    if (other.hasGpsMovingRecordFre()) {
                        this.setGpsMovingRecordFre(other.getGpsMovingRecordFre());
                    }

                    if (other.hasGpsStillSendFre()) {
                        this.setGpsStillSendFre(other.getGpsStillSendFre());
                    }

                    if (other.hasGpsMovingSendFre()) {
                        this.setGpsMovingSendFre(other.getGpsMovingSendFre());
                    }

                    if (other.hasHeartFre()) {
                        this.setHeartFre(other.getHeartFre());
                    }

                    if (other.hasCanRecordFre()) {
                        this.setCanRecordFre(other.getCanRecordFre());
                    }

                    if (other.hasCanRecordStillCounter()) {
                        this.setCanRecordStillCounter(other.getCanRecordStillCounter());
                    }

                    if (other.hasLowSpeedSampleFreq()) {
                        this.setLowSpeedSampleFreq(other.getLowSpeedSampleFreq());
                    }

                    if (other.hasHighSpeedSampleFreq()) {
                        this.setHighSpeedSampleFreq(other.getHighSpeedSampleFreq());
                    }

                    if (other.hasUniReportFreq()) {
                        this.setUniReportFreq(other.getUniReportFreq());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ProtoMqttMessage.Config.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ProtoMqttMessage.Config parsedMessage = null;

                try {
                    parsedMessage = ProtoMqttMessage.Config.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ProtoMqttMessage.Config) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasGpsStillCounter() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getGpsStillCounter() {
                return this.gpsStillCounter_;
            }

            public ProtoMqttMessage.Config.Builder setGpsStillCounter(int value) {
                this.bitField0_ |= 1;
                this.gpsStillCounter_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.Config.Builder clearGpsStillCounter() {
                this.bitField0_ &= -2;
                this.gpsStillCounter_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasGpsMovingRecordFre() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getGpsMovingRecordFre() {
                return this.gpsMovingRecordFre_;
            }

            public ProtoMqttMessage.Config.Builder setGpsMovingRecordFre(int value) {
                this.bitField0_ |= 2;
                this.gpsMovingRecordFre_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.Config.Builder clearGpsMovingRecordFre() {
                this.bitField0_ &= -3;
                this.gpsMovingRecordFre_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasGpsStillSendFre() {
                return (this.bitField0_ & 4) == 4;
            }

            public int getGpsStillSendFre() {
                return this.gpsStillSendFre_;
            }

            public ProtoMqttMessage.Config.Builder setGpsStillSendFre(int value) {
                this.bitField0_ |= 4;
                this.gpsStillSendFre_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.Config.Builder clearGpsStillSendFre() {
                this.bitField0_ &= -5;
                this.gpsStillSendFre_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasGpsMovingSendFre() {
                return (this.bitField0_ & 8) == 8;
            }

            public int getGpsMovingSendFre() {
                return this.gpsMovingSendFre_;
            }

            public ProtoMqttMessage.Config.Builder setGpsMovingSendFre(int value) {
                this.bitField0_ |= 8;
                this.gpsMovingSendFre_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.Config.Builder clearGpsMovingSendFre() {
                this.bitField0_ &= -9;
                this.gpsMovingSendFre_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasHeartFre() {
                return (this.bitField0_ & 16) == 16;
            }

            public int getHeartFre() {
                return this.heartFre_;
            }

            public ProtoMqttMessage.Config.Builder setHeartFre(int value) {
                this.bitField0_ |= 16;
                this.heartFre_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.Config.Builder clearHeartFre() {
                this.bitField0_ &= -17;
                this.heartFre_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasCanRecordFre() {
                return (this.bitField0_ & 32) == 32;
            }

            public int getCanRecordFre() {
                return this.canRecordFre_;
            }

            public ProtoMqttMessage.Config.Builder setCanRecordFre(int value) {
                this.bitField0_ |= 32;
                this.canRecordFre_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.Config.Builder clearCanRecordFre() {
                this.bitField0_ &= -33;
                this.canRecordFre_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasCanRecordStillCounter() {
                return (this.bitField0_ & 64) == 64;
            }

            public int getCanRecordStillCounter() {
                return this.canRecordStillCounter_;
            }

            public ProtoMqttMessage.Config.Builder setCanRecordStillCounter(int value) {
                this.bitField0_ |= 64;
                this.canRecordStillCounter_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.Config.Builder clearCanRecordStillCounter() {
                this.bitField0_ &= -65;
                this.canRecordStillCounter_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasLowSpeedSampleFreq() {
                return (this.bitField0_ & 128) == 128;
            }

            public int getLowSpeedSampleFreq() {
                return this.lowSpeedSampleFreq_;
            }

            public ProtoMqttMessage.Config.Builder setLowSpeedSampleFreq(int value) {
                this.bitField0_ |= 128;
                this.lowSpeedSampleFreq_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.Config.Builder clearLowSpeedSampleFreq() {
                this.bitField0_ &= -129;
                this.lowSpeedSampleFreq_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasHighSpeedSampleFreq() {
                return (this.bitField0_ & 256) == 256;
            }

            public int getHighSpeedSampleFreq() {
                return this.highSpeedSampleFreq_;
            }

            public ProtoMqttMessage.Config.Builder setHighSpeedSampleFreq(int value) {
                this.bitField0_ |= 256;
                this.highSpeedSampleFreq_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.Config.Builder clearHighSpeedSampleFreq() {
                this.bitField0_ &= -257;
                this.highSpeedSampleFreq_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasUniReportFreq() {
                return (this.bitField0_ & 512) == 512;
            }

            public int getUniReportFreq() {
                return this.uniReportFreq_;
            }

            public ProtoMqttMessage.Config.Builder setUniReportFreq(int value) {
                this.bitField0_ |= 512;
                this.uniReportFreq_ = value;
                this.onChanged();
                return this;
            }

            public ProtoMqttMessage.Config.Builder clearUniReportFreq() {
                this.bitField0_ &= -513;
                this.uniReportFreq_ = 0;
                this.onChanged();
                return this;
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    ;
                }

            }
        }
    }

    public interface ConfigOrBuilder extends MessageOrBuilder {
        boolean hasGpsStillCounter();

        int getGpsStillCounter();

        boolean hasGpsMovingRecordFre();

        int getGpsMovingRecordFre();

        boolean hasGpsStillSendFre();

        int getGpsStillSendFre();

        boolean hasGpsMovingSendFre();

        int getGpsMovingSendFre();

        boolean hasHeartFre();

        int getHeartFre();

        boolean hasCanRecordFre();

        int getCanRecordFre();

        boolean hasCanRecordStillCounter();

        int getCanRecordStillCounter();

        boolean hasLowSpeedSampleFreq();

        int getLowSpeedSampleFreq();

        boolean hasHighSpeedSampleFreq();

        int getHighSpeedSampleFreq();

        boolean hasUniReportFreq();

        int getUniReportFreq();
    }
}
