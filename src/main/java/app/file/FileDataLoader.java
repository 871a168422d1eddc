/*
 * Glide decoder that turns any File source into a resource wrapping that File, ignoring the
 * requested width, height and options.
 */
package app.file;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public class FileDataLoader implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(@NonNull File source, int width, int height, @NonNull Options options) {
        return new FileDataFetcher(source);
    }

    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) {
        // Returns true unconditionally, so this decoder accepts every file it is offered.
        return true;
    }


}
