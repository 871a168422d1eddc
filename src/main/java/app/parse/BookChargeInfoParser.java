/*
 * Reads a pricing-policy reply into a BookChargeInfo. Gson maps the body onto PolicyInfo, and a
 * "result" of "ok" in any letter case leads to conversion. Any other result is passed back as the
 * message under code 20002. Only the first album in the reply is used, and its pay rules are
 * folded into one pay type, one price and one VIP flag.
 */
package app.parse;

import app.net.Response;
import app.net.ResponseParser;
import app.log.LogManager;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.PolicyInfo;
import cn.zenrevik.bean.online.BookChargeInfo;

import java.util.List;

public class BookChargeInfoParser implements ResponseParser<BookChargeInfo> {
    @Override
    public Response<BookChargeInfo> parse(byte[] data) {
        Response<BookChargeInfo> response = new Response<>();
        try {
            String s = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("BookChargeInfoParser", "data:" + s);
            PolicyInfo policyInfo = JsonUtils.getInstance().fromJson(s, PolicyInfo.class);
            // If Gson yields a null policyInfo, this call throws and the catch reports it as
            // 20003.
            if ("ok".equalsIgnoreCase(policyInfo.getResult())) {
                BookChargeInfo info = toChargeInfo(policyInfo);

                response.setCode(200);
                response.setMessage("成功");
                response.setData(info);
            } else {
                response.setCode(20002);
                response.setMessage(policyInfo.getResult());
            }

        } catch (Exception e) {
            LogManager.error("BookChargeInfoParser", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("e："+e);
        }
        return response;
    }
    /**
     * Walks the first album's rules in order, so a later rule overwrites the payType and price set
     * by an earlier one: rules with policies 1 then 2 end with payType 1 and the second rule's
     * price. Policy 4 only sets isVIP, so it combines with whatever pay type the other rules
     * chose, and unlisted policies change nothing. Null input, or no albums, gives a
     * BookChargeInfo with default fields.
     */
    private static BookChargeInfo toChargeInfo(PolicyInfo info) {
        BookChargeInfo chargeInfo = new BookChargeInfo();
        if (info != null) {
            if (info.getAlbums() != null && !info.getAlbums().isEmpty()) {
                chargeInfo.name = info.getAlbums().get(0).getName();
                chargeInfo.bookId = info.getAlbums().get(0).getAlbumid();
                List<PolicyInfo.AlbumsBean.AlbumPayRulesBean> obj = info.getAlbums().get(0).getAlbumPayRules();
                if (null != obj) {
                    for (PolicyInfo.AlbumsBean.AlbumPayRulesBean bean :obj )
                    {
                        int pot = bean.getPolicy();
                        switch (pot) {
                            case 0:
                            case 8:
                                chargeInfo.payType = 0;
                                break;
                            case 1:
                                chargeInfo.payType = 2;
                                chargeInfo.price = bean.getPrice();
                                break;
                            case 2:
                                chargeInfo.payType = 1;
                                chargeInfo.price = bean.getPrice();
                                break;
                            case 4:
                                chargeInfo.isVIP = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return chargeInfo;
    }
}
