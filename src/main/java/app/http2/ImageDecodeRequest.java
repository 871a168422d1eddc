package app.http2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.bean.GenericResult;
import app.cgi.BaseRequest;
import app.ixravio.Callback;
import app.log.LogManager;
import app.qrlogin.QrCodeResult;

public class ImageDecodeRequest extends BaseHttpRequest<QrCodeResult> {
    @Override
    protected GenericResult<QrCodeResult> parseResponse(byte[] data) {
        // Success starts as bytes having arrived; a decode failure clears it so code 0 is never
        // given with no bitmap set.
        boolean success = data != null && data.length > 0;
        GenericResult<QrCodeResult> result = new GenericResult<>();
        QrCodeResult qrCodeResult = new QrCodeResult();
        if (success) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 with a sample size of 2 decodes at half width and height, so a 400 by
                // 400 image becomes 200 by 200 at 2 bytes per pixel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                qrCodeResult.setBitmap(bitmap);
                success = bitmap != null;
            } catch (Throwable t) {
                LogManager.warn("QrCodeWorker", "parse: " + t);
                success = false;
            }
        }

        result.setData(qrCodeResult);
        // Code 3 is used when the body is empty or cannot be decoded.
        result.setCode(!success ? 3 : 0);
        result.setMessage(success ? "图片解析成功" : "图片解析失败");
        return result;
    }

    public ImageDecodeRequest(Handler handler, BaseRequest request, Callback<QrCodeResult> listener) {
        super(handler, request, listener);
    }
}
