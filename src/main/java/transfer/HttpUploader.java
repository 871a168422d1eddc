package transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads one file as a multipart form (the params as form fields, the file as "file") and reports
 * the bytes sent and the server's answer. A request that fails before an answer arrives is
 * reported with code 1000, a file that cannot be read with code 1003.
 */
public class HttpUploader {
    private static final int CODE_DROPPED = 1000;
    private static final int CODE_FILE_ERROR = 1003;

    public interface UploadListener {
        void onProgress(long done, long total);

        void onComplete(int code, String respBody);
    }

    /**
     * Blocks until the answer arrives, so it must not run on the main thread.
     */
    public static void upload(String url, File file, String fileName, Map<String, String> params, UploadListener listener) {
        if (file == null || !file.canRead()) {
            listener.onComplete(CODE_FILE_ERROR, "file not readable");
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        builder.addFormDataPart("file", fileName, new FileBody(file, listener));
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            listener.onComplete(response.code(), body);
        } catch (IOException e) {
            listener.onComplete(CODE_DROPPED, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The file part; counts the bytes as they are written to the connection.
     */
    private static class FileBody extends RequestBody {
        private final File file;
        private final UploadListener listener;

        FileBody(File file, UploadListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int count;
                while ((count = in.read(buffer)) > 0) {
                    sink.write(buffer, 0, count);
                    done += count;
                    listener.onProgress(done, total);
                }
            }
        }
    }
}
