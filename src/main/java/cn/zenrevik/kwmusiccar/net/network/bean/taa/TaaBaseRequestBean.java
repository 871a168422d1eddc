/*
 * Base for signed request bodies. A subclass stores its own values and then calls init(), which
 * fills the app, device, language, time and nonce fields and computes sign from them. The sign
 * input is built by reflection: declared fields of the whole class chain are sorted by name, and
 * each CheckSign field holding a non-empty String adds its name followed by its value. local_lang
 * and lifecycle_id are sent but not signed.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.taa;

import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.base.common.CommonParams;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.PackageUtils;
import cn.zenrevik.kwmusiccar.utils.RandomUtils;
import cn.zenrevik.kwmusiccar.utils.SignUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaaBaseRequestBean {

    @CheckSign
    protected String userid;//用户id

    @CheckSign
    String device_id = "";// 多个渠道
    @CheckSign
    String wecar_id = "";//智能车id
    @CheckSign
    String timestamp = "";
    /**
     * Starts empty, and the empty-value rule in isSignIgnoreField is what drops it from its own
     * input during init().
     */
    @CheckSign
    String sign = "";//需要对所有动态字段（除sign字段外）按key的在 ASCII 码中的先后顺序排序后拼接而成的字符串进行加密
    @CheckSign
    String nonce = "";// 10位随机字符串

    @CheckSign
    String app_version_name = "";//车机命名app版本
    @CheckSign
    String app_version_code = "";//车机命名app版本号
    @CheckSign
    String pkg_name = "";//车机端app官方包名
    /**
     * Defaults to 7, so unless changed it enters the sign input as version7.
     */
    @CheckSign
    String version = "7";//api版本号,文档版号

    String local_lang;//多国语化 用于异常返回 转中文/英文
    String lifecycle_id; // 车组件唯一id


    /**
     * //@Description: 不需要进行sign校验的字段
     */
    private boolean isIgnore(String name) {
        return "sign".equals(name) || "shadow$_klass_".equals(name) ||
                "shadow$_monitor_".equals(name);
    }

    public String getApp_version_code() {
        return app_version_code;
    }

    public String getApp_version_name() {
        return app_version_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    /**
     * init() reads values through this hook, so a subclass override changes what is signed, while
     * isSignIgnoreField still reads the field directly.
     */
    protected Object getField(Field field) throws IllegalAccessException {
        return field.get(this);
    }

    public String getNonce() {
        return nonce;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserid() {
        return userid;
    }

    public String getVersion() {
        return version;
    }

    public String getWecar_id() {
        return wecar_id;
    }

    protected void init() {
        app_version_name = CommonParams.getAppVersionName();
        app_version_code = CommonParams.getAppVersionCode();
        local_lang = CommonParams.getLanguage();

        device_id = CommonParams.getDeviceId();

        pkg_name = PackageUtils.getWeCarFlowPackageName();
        wecar_id = CommonParams.getWecarId();

        // Millisecond timestamp and a fresh nonce give each init() a new sign input even for
        // identical payloads.
        timestamp = "" + System.currentTimeMillis();
        nonce = RandomUtils.randomString(10);

        lifecycle_id = CommonParams.lifecycleId;

        String tmp = "";
        List<Field> fields = new ArrayList<>();
        Class cls = getClass();
        // Walks up the superclasses, stopping at Object by simple name, so fields from every level
        // are collected, not just the subclass's.
        while (cls != null && !TextUtils.equals(cls.getSimpleName(), Object.class.getSimpleName())) {
            fields.addAll(Arrays.asList(cls.getDeclaredFields()));
            cls = cls.getSuperclass();
        }
        // String.compareTo orders names by character code, e.g. app_version_code,
        // app_version_name, device_id, nonce, pkg_name, timestamp, userid, version, wecar_id.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field o1, Field o2) {
                int res = o1.getName().compareTo(o2.getName());
                return res;
            }
        });

        for (Field field : fields) {
            try {
                if (!isSignIgnoreField(field)) {
                    // Names and values join with no separator, so userid u1 and version 7 appear
                    // as the adjacent run useridu1version7.
                    tmp += field.getName() + getField(field);
                }
            } catch (IllegalArgumentException e) {
                // A failed read skips the field, so the sign quietly omits it.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // sign reflects field values at this moment; later setter calls do not recompute it.
        sign = SignUtils.generateSign(tmp).toLowerCase();
        Logger2.log(TaaBaseRequestBean.class.getSimpleName(), "sign : " + sign + "   tmp : " + tmp);
    }

    /**
     * //@Description: 生成sign时需要忽略的字段.
     */
    protected boolean isSignIgnoreField(Field field) {
        if (null == field) {
            return true;
        }
        // 没有被CheckSign标注的字段不参与sign的拼接
        if (null == field.getAnnotation(CheckSign.class)) {
            return true;
        }

        // value为空时不参与sign的拼接
        String name;
        try {
            // A non-String annotated field throws ClassCastException here, which the catch turns
            // into an ignore; null and empty strings also fall through to true.
            name = (String) field.get(this);

            if (!TextUtils.isEmpty(field.getName()) && !TextUtils.isEmpty(name)) {
                return false;
            }
        } catch (Exception e) {
        }

        return true;
    }

    public void setApp_version_code(String app_version_code) {
        this.app_version_code = app_version_code;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWecar_id(String wecar_id) {
        this.wecar_id = wecar_id;
    }
}
