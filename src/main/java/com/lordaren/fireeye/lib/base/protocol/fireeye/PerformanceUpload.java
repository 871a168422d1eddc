/*
 * One performance record for upload: descriptive and call-site strings, identifiers, a mergeCount,
 * a nested AppInfo, a list of Attachment, two string maps and raw moreInfo bytes, carried as JCE
 * tags 0 to 16. readFrom requires tags 0, 1, 2, 8 and 9, exactly the fields that writeTo writes
 * without a null check. Every other field is optional and is skipped on write when null. Static
 * prototypes built once in the static block are passed to the nested, list, map and byte reads,
 * and PerformanceUploadPackage batches several records into one list.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PerformanceUpload extends JceStruct {
        /**
         * Shared by all instances and not reassigned after the static block; each holds one
         * element or entry, and cache_appInfo holds one default AppInfo.
         */
        static byte[] cache_moreInfo;
        static AppInfo cache_appInfo;
        static ArrayList<Attachment> cache_attaches;
        static Map<String, String> cache_valueMap;
        static Map<String, String> cache_userMap;

        public String type = "";
        public String sourceVia = "";
        public String sourceViaVer = "";
        public String perfName = "";
        public String perfMessage = "";
        public String perfAddr = "";
        public String callThread = "";
        public String callStack = "";
        public String perfuid = "";
        public int mergeCount = 0;
        public String userid = "";
        public String deviceId = "";
        /**
         * Nested and collection fields start null, so a default record omits tags 12 to 16 on
         * write, while its empty strings and zero mergeCount are still written.
         */
        public AppInfo appInfo = null;
        public ArrayList<Attachment> attaches = null;
        public Map<String, String> valueMap = null;
        public Map<String, String> userMap = null;
        public byte[] moreInfo = null;

    public PerformanceUpload() {

    }

    static {
        PerformanceUpload.cache_moreInfo = new byte[1];
        PerformanceUpload.cache_moreInfo[0] = 0;
        PerformanceUpload.cache_appInfo = new AppInfo();
        PerformanceUpload.cache_attaches = new ArrayList<Attachment>();
        PerformanceUpload.cache_attaches.add(new Attachment());
        (PerformanceUpload.cache_valueMap = new HashMap<String, String>()).put("", "");
        (PerformanceUpload.cache_userMap = new HashMap<String, String>()).put("", "");
    }

    /**
     * Arguments follow tag order 0 to 16 and are stored by reference, so the caller's list, maps,
     * byte array and AppInfo stay shared with this record.
     */
    public PerformanceUpload(String type, String sourceVia, String sourceViaVer, String perfName, String perfMessage, String perfAddr, String callThread, String callStack, String perfuid, int mergeCount, String userid, String deviceId, AppInfo appInfo, ArrayList<Attachment> attaches, Map<String, String> valueMap, Map<String, String> userMap, byte[] moreInfo) {
        this.type = type;
        this.sourceVia = sourceVia;
        this.sourceViaVer = sourceViaVer;
        this.perfName = perfName;
        this.perfMessage = perfMessage;
        this.perfAddr = perfAddr;
        this.callThread = callThread;
        this.callStack = callStack;
        this.perfuid = perfuid;
        this.mergeCount = mergeCount;
        this.userid = userid;
        this.deviceId = deviceId;
        this.appInfo = appInfo;
        this.attaches = attaches;
        this.valueMap = valueMap;
        this.userMap = userMap;
        this.moreInfo = moreInfo;
    }


    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        this.sourceVia = jceInputStream.readString(1, true);
        this.sourceViaVer = jceInputStream.readString(2, true);
        this.perfName = jceInputStream.readString(3, false);
        this.perfMessage = jceInputStream.readString(4, false);
        this.perfAddr = jceInputStream.readString(5, false);
        this.callThread = jceInputStream.readString(6, false);
        this.callStack = jceInputStream.readString(7, false);
        // perfuid and mergeCount are required even though tags 3 to 7 before them are optional.
        this.perfuid = jceInputStream.readString(8, true);
        this.mergeCount = jceInputStream.read(this.mergeCount, 9, true);
        this.userid = jceInputStream.readString(10, false);
        this.deviceId = jceInputStream.readString(11, false);
        // Each cast narrows the generic read back to its prototype's type; tag 16 takes the
        // byte-array prototype and needs no cast.
        this.appInfo = (AppInfo)jceInputStream.read(PerformanceUpload.cache_appInfo, 12, false);
        this.attaches = (ArrayList<Attachment>)jceInputStream.read(PerformanceUpload.cache_attaches, 13, false);
        this.valueMap = (Map<String, String>)jceInputStream.read(PerformanceUpload.cache_valueMap, 14, false);
        this.userMap = (Map<String, String>)jceInputStream.read(PerformanceUpload.cache_userMap, 15, false);
        this.moreInfo = jceInputStream.read(PerformanceUpload.cache_moreInfo, 16, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.sourceVia, 1);
        jceOutputStream.write(this.sourceViaVer, 2);
        // A null string is left out entirely, while an empty string is still written, so the two
        // differ in the encoded record.
        if (this.perfName != null) {
            jceOutputStream.write(this.perfName, 3);
        }
        if (this.perfMessage != null) {
            jceOutputStream.write(this.perfMessage, 4);
        }
        if (this.perfAddr != null) {
            jceOutputStream.write(this.perfAddr, 5);
        }
        if (this.callThread != null) {
            jceOutputStream.write(this.callThread, 6);
        }
        if (this.callStack != null) {
            jceOutputStream.write(this.callStack, 7);
        }
        // Required tags 8 and 9 are written with no null check, so a null perfuid is passed
        // straight to the stream.
        jceOutputStream.write(this.perfuid, 8);
        jceOutputStream.write(this.mergeCount, 9);
        if (this.userid != null) {
            jceOutputStream.write(this.userid, 10);
        }
        if (this.deviceId != null) {
            jceOutputStream.write(this.deviceId, 11);
        }
        // appInfo and attaches are handed to the stream as nested values at tags 12 and 13.
        if (this.appInfo != null) {
            jceOutputStream.write(this.appInfo, 12);
        }
        if (this.attaches != null) {
            jceOutputStream.write(this.attaches, 13);
        }
        if (this.valueMap != null) {
            jceOutputStream.write(this.valueMap, 14);
        }
        if (this.userMap != null) {
            jceOutputStream.write(this.userMap, 15);
        }
        if (this.moreInfo != null) {
            jceOutputStream.write(this.moreInfo, 16);
        }
    }
}
