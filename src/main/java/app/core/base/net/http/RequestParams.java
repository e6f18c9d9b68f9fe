/*
 * The parameters of one HTTP request: text parameters in insertion order (paramMap, also reachable
 * as urlParams, the same map, which is what request signing reads) and files for multipart
 * uploads. toQueryString, toFormBody and toMultipartBody turn them into what OkHttp sends.
 */
package app.core.base.net.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    public final Map<String, String> paramMap = new LinkedHashMap<>();
    /** The same map as paramMap. */
    public final Map<String, String> urlParams = paramMap;
    public final Map<String, FileParam> fileParams = new LinkedHashMap<>();

    /** A file to upload with its content type ("" or null for application/octet-stream). */
    public static class FileParam {
        public final File file;
        public final String contentType;

        public FileParam(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }
    }

    /** Starts with a copy of the given parameters; null starts empty. */
    public RequestParams(Map<String, String> params) {
        if (params != null) {
            paramMap.putAll(params);
        }
    }

    /** Null keys are ignored; a null value is stored as "". */
    public void put(String key, String value) {
        if (key != null) {
            paramMap.put(key, value == null ? "" : value);
        }
    }

    public void addParam(String key, String value) {
        put(key, value);
    }

    public void addFile(String key, File file, String contentType) {
        if (key != null && file != null) {
            fileParams.put(key, new FileParam(file, contentType));
        }
    }

    /** key=value pairs joined by '&', URL-encoded as UTF-8. */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public RequestBody toFormBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    public RequestBody toMultipartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, FileParam> entry : fileParams.entrySet()) {
            FileParam param = entry.getValue();
            String type = param.contentType == null || param.contentType.isEmpty()
                    ? "application/octet-stream" : param.contentType;
            builder.addFormDataPart(entry.getKey(), param.file.getName(),
                    RequestBody.create(MediaType.parse(type), param.file));
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
