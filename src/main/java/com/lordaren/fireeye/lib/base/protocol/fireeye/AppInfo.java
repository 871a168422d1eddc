/*
 * Describes one application by name, arch, UUID, baseAddr and ver, serialized through the JCE
 * streams as tags 0 to 4. readFrom marks only tag 0 as required. writeTo mirrors that by writing
 * name unconditionally and skipping any of tags 1 to 4 whose field is null, so both methods must
 * keep the same tag for each field.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.lordaren.fireeye.lib.base.protocol.jce.JceInputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceOutputStream;
import com.lordaren.fireeye.lib.base.protocol.jce.JceStruct;

public final class AppInfo extends JceStruct implements Cloneable {
    public String name = "";
    public String arch = "";
    public String UUID = "";
    public String baseAddr = "";
    public String ver = "";

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        this.arch = jceInputStream.readString(1, false);
        this.UUID = jceInputStream.readString(2, false);
        this.baseAddr = jceInputStream.readString(3, false);
        this.ver = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // No null check here, so a null name passed to the five-argument constructor goes straight
        // to the stream.
        jceOutputStream.write(this.name, 0);
        String arch = this.arch;
        if (arch != null) {
            jceOutputStream.write(arch, 1);
        }
        String uuid = this.UUID;
        if (uuid != null) {
            jceOutputStream.write(uuid, 2);
        }
        String baseAddr = this.baseAddr;
        if (baseAddr != null) {
            jceOutputStream.write(baseAddr, 3);
        }
        String ver = this.ver;
        if (ver != null) {
            jceOutputStream.write(ver, 4);
        }
    }

    public AppInfo() {
    }

    /**
     * Plain assignment, so null arguments replace the empty-string defaults, and those fields are
     * then left out when written.
     */
    public AppInfo(String name, String arch, String uuid, String baseAddr, String ver) {
        this.name = name;
        this.arch = arch;
        this.UUID = uuid;
        this.baseAddr = baseAddr;
        this.ver = ver;
    }
}
