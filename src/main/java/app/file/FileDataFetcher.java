package app.file;

import java.io.File;

import dd.FileFetcherBase;

/**
 * This class only fixes the type parameter of its base to File.
 */
public class FileDataFetcher extends FileFetcherBase<File> {

    public FileDataFetcher(File file) {
        super(file);
    }
}
