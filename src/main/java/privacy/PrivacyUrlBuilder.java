package privacy;

import cn.zenrevik.base.util.KuwoUrls;

import com.zenrevik.h5.util.PrivacyType;

/**
 * Builds the address of a privacy or agreement H5 page. The personal information list has a page
 * of its own; every other agreement is shown by the protocol template page, which the type names.
 * The address always ends in a query, so callers may append further parameters with '&'.
 */
public class PrivacyUrlBuilder {

    public static String buildUrl(PrivacyType type, boolean isDeepMode) {
        StringBuilder url = new StringBuilder();
        if (type == PrivacyType.USER_PARTY_INFOS_LIST) {
            url.append(KuwoUrls.getPersonalInfoListUrl());
        } else {
            url.append(KuwoUrls.getCarProtocolUrl()).append("type=").append(type.name().toLowerCase()).append("&");
        }
        // Night pages take the same flags as the other car H5 pages.
        url.append(isDeepMode ? "bg=black&nightMode=1" : "nightMode=0");
        return url.toString();
    }
}
