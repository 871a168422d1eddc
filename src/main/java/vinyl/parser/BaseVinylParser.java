/*
 * Shared first stage for the vinyl parsers: it turns response bytes into text and hands the text
 * to the subclass's parseJson. When AppConfig.isAssetFlagEnabled is set, the bytes go through
 * Des3Cipher.decode and then Des3Cipher.decrypt; otherwise they are used as text directly.
 */
package vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.util.AppConfig;
import app.crypt.Des3Cipher;
import app.log.LogManager;
import app.bean.GenericResult;

public abstract class BaseVinylParser<T> implements Parser<T> {
    @Override
    public GenericResult<T> parse(byte[] data) {
        String jsonData = null;
        try {
            if (AppConfig.isAssetFlagEnabled()) {
                byte[] deData = Des3Cipher.decode(new String(data));
                final byte[] key = "PLACEHOLDER_DES_KEY".getBytes();
                byte[] desData = Des3Cipher.decrypt(deData, key);
                jsonData = new String(desData);
            } else {
                jsonData = new String(data);
            }
        } catch (Exception e) {
            LogManager.warn("BaseVinlyParser","DES.decrypt e: "+e);
        }

        if (TextUtils.isEmpty(jsonData)) {
            GenericResult<T> Result = new GenericResult<>();
            Result.setCode(3001);
            Result.setMessage("解析错误");
            Result.setExtra("DES.decrypt fail");
            return Result;
        }

        return parseJson(jsonData);
    }

    /**
     * Called only with non-empty text; each subclass maps that text to its own result.
     */
    protected abstract GenericResult<T> parseJson(String jsonData);
}
