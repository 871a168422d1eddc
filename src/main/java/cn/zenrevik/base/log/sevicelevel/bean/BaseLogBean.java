/*
 * Builds one pipe-delimited log record per event from per-event fields set through setters, plus
 * values read at call time from app, device, network and config helpers. Subclasses supply the
 * action identifier through getId, and allocateId, overriding the parent's hook, joins everything
 * as KEY:value pairs in a fixed order. Fields left unset appear in the record as the text null,
 * because StringBuilder appends a null string that way. The personal-profile fields start from
 * fixed defaults instead.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import app.startup.data.StateHolder;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseLogBean extends SkinItem{

    /**
     * Per-event values filled in through the setters below; allocateId reads each one once, and
     * any still unset prints as null, or 0 for verCode and createTime.
     */
    private String ver;
    private int verCode;
    private long createTime;
    private String packTime;
    private String from;
    private String src;
    private String devType;
    private String dev;
    private String osVersion;
    private String cpu;
    private String mem;
    private String rr;
    private String neType;
    private String imei;
    private String androidId;
    private String user;
    private String clientIp;
    private String location;
    private String extra;
    private String devId;
    private String ranId;
    private String ui;
    private String si;

    /**
     * These profile fields start with defaults rather than null, so an untouched bean prints an
     * empty USERNAME, SEX:-1 and an empty BIRTHDAY instead of null.
     */
    private String username = "";
    private int sex = -1;
    private String idNumber="";
    private Date birthday=null;
    private String phone="";
    private String actCode;
    private String province;
    private String city;
    private String district;
    private int vipType;

    public void setUi(String ui) {
        this.ui = ui;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    /**
     * Supplies the value written right after ACT: at the start of every record built by
     * allocateId.
     */
    public abstract String getId();

    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMem(String mem) {
        this.mem = mem;
    }

    public void setNeType(String neType) {
        this.neType = neType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackTime(String packTime) {
        this.packTime = packTime;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRanId(String ranId) {
        this.ranId = ranId;
    }

    public void setRr(String rr) {
        this.rr = rr;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Four S letters pad milliseconds to four digits, so 45 ms prints as 0045; createTime is taken
     * as epoch milliseconds and formatted in the default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");

    /**
     * Writes each field as a pipe separator, the key, a colon and the value, in a fixed order;
     * device, package, network and config values are fetched fresh on every call rather than
     * stored in fields.
     */
    @Override
    public String allocateId() {
        StringBuilder builder = new StringBuilder();
        builder.append("ACT:" + getId());
        builder.append("|CT:");
        builder.append(dateFormat.format(new Date(createTime)));
        builder.append("|FROM:");
        builder.append(from);
        builder.append("|SRC:");
        builder.append(src);
        builder.append("|VER:");
        builder.append(ver);
        builder.append("|VER_CODE:");
        builder.append(verCode);
        builder.append("|PACKTIME:");
        builder.append(packTime);
        builder.append("|PLAT:");
        // The PLAT value is a constant, not a field, so every record carries the same platform
        // marker.
        builder.append("ar");
        builder.append("|PROD:");
        builder.append(LogDef.logAppName);
        builder.append("|PACKAGENAME:");
        builder.append(DeviceUtils2.getPackageName());
        builder.append("|PACKAGESIGN:");
        builder.append(DeviceUtils2.getPackageSign());
        builder.append("|DEVTYPE:");
        builder.append(devType);
        builder.append("|DEV:");
        builder.append(dev);
        builder.append("|OSV:");
        builder.append(osVersion);
        builder.append("|CPU:");
        builder.append(cpu);
        builder.append("|MEM:");
        builder.append(mem);
        builder.append("|RR:");
        builder.append(rr);
        builder.append("|IMEI:");
        builder.append(imei);
        builder.append("|U:");
        builder.append(user);
        builder.append("|DEVID:");
        builder.append(devId);
        builder.append("|Q36:");
        builder.append(app.evronia.Q36Provider.getQ36());
        builder.append("|ANDROID_ID:");
        builder.append(androidId);
        builder.append("|RANID:");
        builder.append(ranId);
        builder.append("|UI:");
        builder.append(ui);
        builder.append("|SI:");
        builder.append(si);
        builder.append("|USERNAME:");
        builder.append(username);
        builder.append("|BIRTHDAY:");
        // A null birthday becomes an empty value rather than the text null, and a set one uses the
        // same millisecond pattern as CT.
        builder.append( birthday==null?"":dateFormat.format(birthday));
        builder.append("|SEX:");
        builder.append(sex);
        builder.append("|IDBUNBER:");
        builder.append(idNumber);
        builder.append("|PHONE:");
        builder.append(phone);
        builder.append("|NE:");
        builder.append(NetworkUtils.getNetworkName());
        builder.append("|NE_TYPE:");
        builder.append(neType);
        builder.append("|CIP:");
        builder.append(clientIp);
        builder.append("|PROVINCE:");
        builder.append(province);
        builder.append("|CITY:");
        builder.append(city);
        builder.append("|DISTRICT:");
        builder.append(district);
        builder.append("|LOC:");
        builder.append(location);
        // The extra text follows a semicolon with no key of its own, so it lands inside the LOC
        // segment; a pipe inside extra would start what looks like a new field.
        builder.append(";");
        builder.append(extra);
        builder.append("|CHANNEL:");
        builder.append(AppConfig.getChannelTag());
        builder.append("|PRODUCT:");
        builder.append(AppConfig.getAppModuleName());
        builder.append("|REPT:");
        builder.append(AppConfig.isSdkBuild() ? "SDK" : "APK");
        builder.append("|ACT_CODE:");
        builder.append(actCode);
        builder.append("|VIP_TYPE:");
        builder.append(vipType);
        // RFIX_ID is written only when the holder reports a positive state; zero or a negative
        // value leaves the key out, so the number of fields varies between records.
        int state = StateHolder.getState();
        if (state > 0) {
            builder.append("|RFIX_ID:");
            builder.append(state);
        }
        // The App instance may be null, so the call is guarded; its return value is not added to
        // the record.
        App app = App.getInstance();
        if (app != null) {
            app.getThirdInfo();
        }

        return builder.toString();
    }
}
