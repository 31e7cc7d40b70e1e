/*
 * Stand-in for the sign-in SDK's HTTP parameter map (com.baidu.pass.http.HttpHashMap): the form
 * fields of one request, kept in insertion order.
 */
package com.baidu.pass.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHashMap {

    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    /** The live backing map: fields put into it are sent. */
    public Map<String, String> getMap() {
        return map;
    }
}
