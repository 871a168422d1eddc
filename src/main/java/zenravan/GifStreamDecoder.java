/*
 * Glide decoder that accepts an InputStream only if animation is not disabled and its header
 * parses as GIF. It then reads the whole stream into memory and passes it as a ByteBuffer to a
 * wrapped GIF decoder, which does all decoding and sizing.
 */
package zenravan;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * A decoder for decoding animated GIFs from {@link java.io.InputStream}s.
 */
public class GifStreamDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    /**
     * Header parsers consulted, with the array pool, to detect the image type in handles.
     */
    private final List<ImageHeaderParser> parsers;
    private final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
    private final ArrayPool arrayPool;

    public GifStreamDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public Resource<GifDrawable> decode(
            @NonNull InputStream source,
            int width,
            int height,
            @NonNull Options options)
            throws IOException {
        final byte[] data = readStream(source);
        // A read failure gives null from readStream, and decode then returns a null resource
        // instead of throwing.
        if (data == null) {
            return null;
        }

        final ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options)
            throws IOException {
        // Checking the option first skips header parsing entirely when animation is disabled.
        return !options.get(GifOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    private static byte[] readStream(InputStream is) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);

        try {
            // Reads in 16384-byte chunks; e.g. a 40000-byte stream can arrive as 16384, 16384 and
            // 7232 bytes before read returns -1.
            byte[] buffer = new byte[16384];
            int read;

            while ((read = is.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
            }

            byteArrayOutputStream.flush();
        } catch (IOException e) {
            // The warning is logged only when the tag is loggable at WARN, and any data read so
            // far is discarded.
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Error reading data from stream", e);
            }
            return null;
        }

        return byteArrayOutputStream.toByteArray();
    }

    private static final String TAG = "StreamGifDecoder";
}
