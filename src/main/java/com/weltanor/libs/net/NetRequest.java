package com.weltanor.libs.net;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 平台接口的网络请求（表单 POST）
 */
public class NetRequest {
    private static NetRequest request = null;
    private OkHttpClient client;

    private NetRequest() {
        client = new OkHttpClient();
    }

    public static NetRequest getRequest() {
        if (request == null) {
            synchronized (NetRequest.class) {
                if (request == null)
                    request = new NetRequest();
            }
        }
        return request;
    }

    /**
     * 把参数做成表单请求体；值为 null 的参数不发送（签名同样不包含空值）
     */
    public RequestBody getRequestBody(Context context, Map<String, String> parames) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : parames.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * POST 请求，HTTP 200 时返回响应内容，否则返回 null
     */
    public String post(Context context, String url, RequestBody body) {
        Request req = new Request.Builder().url(url).post(body).build();
        try {
            Response response = client.newCall(req).execute();
            if (response.code() == 200) {
                return response.body().string();
            }
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
