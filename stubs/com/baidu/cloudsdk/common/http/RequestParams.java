/* Stand-in for the maker's cloud SDK request parameters: form fields, sent url-encoded. */
package com.baidu.cloudsdk.common.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    protected final Map<String, String> fields = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    public RequestParams(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** A null key is skipped; a null value is sent as an empty one. */
    public void put(String key, String value) {
        if (key != null) {
            fields.put(key, value == null ? "" : value);
        }
    }

    protected List<NameValuePair> pairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }

    String getQueryString() {
        return URLEncodedUtils.format(pairs(), StandardCharsets.UTF_8);
    }

    public HttpEntity getHttpEntity() {
        return new UrlEncodedFormEntity(pairs(), StandardCharsets.UTF_8);
    }
}
