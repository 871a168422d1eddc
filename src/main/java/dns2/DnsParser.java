/*
 * Turns a DNS service JSON reply into a DnsResult that holds a DomainInfo. The top-level retCode
 * and msg become the result's code and message. The data object fills the host and address fields,
 * its ips array becomes IpInfo entries, and its stGeo object fills the location fields.
 */
package dns2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.httpdns.DebugConfig;
import app.log.LogManager;
import dns.DomainInfo;
import dns.IpInfo;

public class DnsParser {
    /**
     * Never returns null and does not throw on bad input: text that does not parse as a JSON
     * object yields code -1005 and no data.
     */
    public static DnsResult<DomainInfo> parse(String str) {
        if (DebugConfig.isDebug()) {
            LogManager.info("DNSParser", "json: " + str);
        }
        DnsResult<DomainInfo> dnsResult = new DnsResult<>();
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jSONObject == null) {
            dnsResult.setCode(-1005);
            dnsResult.setMessage("数据非json格式");
            return dnsResult;
        }
        // Missing keys fall back to the org.json defaults, 0 for optInt and an empty string for
        // optString, so a reply without retCode reads as code 0.
        dnsResult.setCode(jSONObject.optInt("retCode"));
        dnsResult.setMessage(jSONObject.optString("msg"));
        JSONObject optJSONObject = jSONObject.optJSONObject("data");
        // Read once, so every IpInfo from one reply carries the same timestamp.
        long currentTimeMillis = System.currentTimeMillis();
        // Without a data object, the result keeps a null payload.
        if (optJSONObject != null) {
            DomainInfo domainInfo = new DomainInfo();
            dnsResult.setData(domainInfo);
            domainInfo.setHost(optJSONObject.optString("strHost"));
            domainInfo.setIpv(optJSONObject.optInt("IPv"));
            domainInfo.setCipv(optJSONObject.optInt("CIPv"));
            domainInfo.setIp(optJSONObject.optString("strIP"));
            domainInfo.setCip(optJSONObject.optString("strCIP"));
            JSONObject optJSONObject2 = optJSONObject.optJSONObject("stGeo");
            JSONArray optJSONArray = optJSONObject.optJSONArray("ips");
            // ipInfos is set only when ips has at least one element; otherwise setIpInfos is never
            // called.
            if (optJSONArray != null && optJSONArray.length() > 0) {
                ArrayList arrayList = new ArrayList();
                domainInfo.setIpInfos(arrayList);
                for (int i = 0; i < optJSONArray.length(); i++) {
                    IpInfo ipInfo = new IpInfo();
                    JSONObject optJSONObject3 = optJSONArray.optJSONObject(i);
                    // Elements that are not objects are skipped, so the list can be shorter than
                    // the array.
                    if (optJSONObject3 != null) {
                        ipInfo.setIp(optJSONObject3.optString("strIP"));
                        ipInfo.setIspCode(optJSONObject3.optString("strISPCode"));
                        ipInfo.setWeight(optJSONObject3.optInt("iWeight"));
                        ipInfo.setTtl(optJSONObject3.optInt("uiTTL"));
                        ipInfo.setOrigTtl(optJSONObject3.optInt("uiOrigTTL"));
                        ipInfo.setTimeStamp(currentTimeMillis);
                        arrayList.add(ipInfo);
                    }
                }
            }
            if (optJSONObject2 != null) {
                domainInfo.setRegion(optJSONObject2.optString("strRegion"));
                domainInfo.setProvince(optJSONObject2.optString("strProvince"));
                domainInfo.setCity(optJSONObject2.optString("strCity"));
                domainInfo.setRegionCode(optJSONObject2.optString("strRegionCode"));
                domainInfo.setProvinceCode(optJSONObject2.optString("strProvinceCode"));
                domainInfo.setCityCode(optJSONObject2.optString("strCityCode"));
                domainInfo.setIsp(optJSONObject2.optString("strISP"));
                domainInfo.setIspCode(optJSONObject2.optString("strISPCode"));
                domainInfo.setIsoRegion(optJSONObject2.optString("strISORegion"));
                domainInfo.setIsoRegionCode(optJSONObject2.optString("strISORegionCode"));
                // Longitude and latitude are read with optString, which turns numeric JSON values
                // into their string form.
                domainInfo.setLongitude(optJSONObject2.optString("fLongitude"));
                domainInfo.setLatitude(optJSONObject2.optString("fLatitude"));
            }
        }
        return dnsResult;
    }
}
