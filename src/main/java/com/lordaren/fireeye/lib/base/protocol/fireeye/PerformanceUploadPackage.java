/*
 * Batches PerformanceUpload records into one list, carried as the single required JCE tag 0.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct;

import java.util.ArrayList;

public final class PerformanceUploadPackage extends JceStruct implements Cloneable {
    static ArrayList<PerformanceUpload> cache_list;
    public ArrayList<PerformanceUpload> list = null;

    public PerformanceUploadPackage() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The one-record prototype list is built on the first read and shared by later reads and
        // all instances.
        if (cache_list == null) {
            cache_list = new ArrayList<PerformanceUpload>();
            cache_list.add(new PerformanceUpload());
        }
        this.list = (ArrayList<PerformanceUpload>)jceInputStream.read(PerformanceUploadPackage.cache_list, 0, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written with no null check, and the no-argument constructor leaves list null, so list
        // should be set before calling writeTo.
        jceOutputStream.write(this.list, 0);
    }

    public PerformanceUploadPackage(ArrayList<PerformanceUpload> list) {
        this.list = null;
        this.list = list;
    }
}
