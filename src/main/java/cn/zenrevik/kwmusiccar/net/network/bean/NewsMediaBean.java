/*
 * Media item for news that always plays directly and stores its content encrypted when CryptoUtils
 * reports encryption on.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.utils.CryptoUtils;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class NewsMediaBean extends BaseMediaBean {

    String publishTime;

    @Override
    public void setItemContent(String content) {
        // If encryption throws, the error is logged and itemContent keeps its previous value
        // instead of taking the plain text.
        if (CryptoUtils.isEncryptEnabled()) {
            try{
                itemContent =  CryptoUtils.encrypt(content);

            }catch (Exception e){
                Logger2.e("BaseMediaBean","encrypt " + e);
            }
        } else {
            itemContent = content;
        }
    }

    @Override
    public boolean isItemPlayDirect() {
        return true;
    }


    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
        // Also copies the value into extras under the key publishTime.
        extras.putString("publishTime", publishTime);
    }
}
