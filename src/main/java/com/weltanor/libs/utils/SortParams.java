/*
 * Builds a query-style string: the keys are sorted in natural String order (uppercase before
 * lowercase), empty or null values are skipped, and nothing is URL-encoded. For example, {b:"2",
 * a:"1", c:""} gives "a=1&b=2".
 */
package com.weltanor.libs.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SortParams {

    /**
     * 按key排序后拼成 k1=v1&k2=v2，空值跳过（与请求签名的拼法一致）
     */
    public static String sortParams(Map<String, String> map) {
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }
}
