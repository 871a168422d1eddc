/*
 * Holds one host's record: location and ISP names and codes, coordinates, several address fields
 * and a list of candidate addresses. Every field is written through a setter, and the only readers
 * are getIpInfos, getBestIpInfo and toString. getBestIpInfo ranks the candidates with IpInfo's
 * ordering and picks the top one.
 */
package dns;

import java.util.Collections;
import java.util.List;

public class DomainInfo {
    private String host;
    private int ipv;
    private String region;
    private String province;
    private String city;
    private String regionCode;
    private String provinceCode;
    private String cityCode;
    private String isp;
    private String ispCode;
    private String isoRegion;
    private String isoRegionCode;
    private String longitude;
    private String latitude;
    private String ip;
    private String cip;
    private int cipv;
    /**
     * Kept by reference exactly as passed to setIpInfos, and reordered in place whenever
     * getBestIpInfo runs.
     */
    private List<IpInfo> ipInfos;

    /**
     * Returns null for a null or empty list. Otherwise it sorts the list itself, highest weight
     * first, and returns the head: weights 3, 9, 5 become 9, 5, 3 and the weight-9 entry is
     * returned. Equal weights keep their earlier order because the sort is stable. Expiry is not
     * checked here.
     */
    public IpInfo getBestIpInfo() {
        List<IpInfo> list = getIpInfos();
        if (list == null || list.size() == 0) {
            return null;
        }
        // Sorting in place throws UnsupportedOperationException if the list given to setIpInfos
        // cannot be modified.
        Collections.sort(list);
        return list.get(0);
    }

    public List<IpInfo> getIpInfos() {
        return this.ipInfos;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public void setCipv(int cipv) {
        this.cipv = cipv;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIpInfos(List<IpInfo> ipInfos) {
        this.ipInfos = ipInfos;
    }

    public void setIpv(int ipv) {
        this.ipv = ipv;
    }

    public void setIsoRegion(String isoRegion) {
        this.isoRegion = isoRegion;
    }

    public void setIsoRegionCode(String isoRegionCode) {
        this.isoRegionCode = isoRegionCode;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setIspCode(String ispCode) {
        this.ispCode = ispCode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    @Override
    public String toString() {
        // Prints every candidate through IpInfo.toString.
        return "DomainInfo{host='" + this.host + "', ipv=" + this.ipv + ", region='" + this.region + "', province='" + this.province + "', city='" + this.city + "', regionCode='" + this.regionCode + "', provinceCode='" + this.provinceCode + "', cityCode='" + this.cityCode + "', isp='" + this.isp + "', ispCode='" + this.ispCode + "', isoRegion='" + this.isoRegion + "', isoRegionCode='" + this.isoRegionCode + "', longitude='" + this.longitude + "', latitude='" + this.latitude + "', ip='" + this.ip + "', cip='" + this.cip + "', cipv=" + this.cipv + ", ipInfos=" + this.ipInfos + '}';
    }
}
