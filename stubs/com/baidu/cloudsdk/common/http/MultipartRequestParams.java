/* Stand-in for the maker's cloud SDK multipart parameters: text fields plus file parts (httpmime). */
package com.baidu.cloudsdk.common.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultipartRequestParams extends RequestParams {

    private static final class FilePart {
        final String key;
        final byte[] data;
        final String fileName;
        final String contentType;

        FilePart(String key, byte[] data, String fileName, String contentType) {
            this.key = key;
            this.data = data;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }

    private final List<FilePart> files = new ArrayList<FilePart>();

    public MultipartRequestParams() {
    }

    /** Reads the stream now, so the request can be built (and retried) later. */
    public void put(String key, InputStream in, String fileName, String contentType) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            files.add(new FilePart(key, out.toByteArray(), fileName, contentType));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public HttpEntity getHttpEntity() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            builder.addTextBody(entry.getKey(), entry.getValue(), text);
        }
        for (FilePart part : files) {
            builder.addBinaryBody(part.key, part.data, ContentType.create(part.contentType), part.fileName);
        }
        return builder.build();
    }
}
