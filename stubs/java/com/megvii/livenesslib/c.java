/*
 * Stand-in for the Megvii FaceID demo HTTP manager (HttpRequestManager, obfuscated as c). It POSTs
 * the FaceID get_biz_token and verify forms as multipart bodies with OkHttp and calls back on the
 * main thread with the body (HTTP 200) or with the HTTP code and body.
 * The vendor cloud is not rebuilt: a URL on the vendor host https://api.megvii.com is sent to the
 * base URL in the system property megvii.faceid_base_url instead (default: the replacement backend,
 * http://127.0.0.1:18080/megvii), keeping its path; any other URL is used as given.
 */
package com.megvii.livenesslib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class c {

    private static final String VENDOR_ORIGIN = "https://api.megvii.com";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static c instance;

    private final OkHttpClient client = new OkHttpClient();

    private c() {
    }

    public static synchronized c a() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** get_biz_token: asks for a biz token for one liveness check against the given identity. */
    public void a(Context context, String url, String sign, String signVersion, String livenessType,
                  int comparisonType, String idcardName, String idcardNumber, String uuid,
                  byte[] imageRef1, String singleFlag, b_2 callback) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sign", sign)
                .addFormDataPart("sign_version", signVersion)
                .addFormDataPart("liveness_type", livenessType)
                .addFormDataPart("comparison_type", String.valueOf(comparisonType));
        if (idcardName != null) {
            form.addFormDataPart("idcard_name", idcardName);
        }
        if (idcardNumber != null) {
            form.addFormDataPart("idcard_number", idcardNumber);
        }
        if (uuid != null) {
            form.addFormDataPart("uuid", uuid);
        }
        if (imageRef1 != null) {
            form.addFormDataPart("image_ref1", "image_ref1", RequestBody.create(OCTET_STREAM, imageRef1));
        }
        if (singleFlag != null) {
            form.addFormDataPart("singleFlag", singleFlag);
        }
        post(url, form.build(), callback);
    }

    /** verify: sends the detection data of a biz token for comparison. */
    public void a(Context context, String url, String sign, String signVersion, String bizToken,
                  byte[] megliveData, b_2 callback) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sign", sign)
                .addFormDataPart("sign_version", signVersion)
                .addFormDataPart("biz_token", bizToken);
        if (megliveData != null) {
            form.addFormDataPart("meglive_data", "meglive_data", RequestBody.create(OCTET_STREAM, megliveData));
        }
        post(url, form.build(), callback);
    }

    private static String resolve(String url) {
        if (url != null && url.startsWith(VENDOR_ORIGIN)) {
            return System.getProperty("megvii.faceid_base_url", "http://127.0.0.1:18080/megvii")
                    + url.substring(VENDOR_ORIGIN.length());
        }
        return url;
    }

    private void post(String url, RequestBody body, final b_2 callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(resolve(url)).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final byte[] message = String.valueOf(e.getMessage()).getBytes(Charset.forName("UTF-8"));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(-1, message);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                ResponseBody responseBody = response.body();
                final byte[] bytes = responseBody != null ? responseBody.bytes() : new byte[0];
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            callback.a(new String(bytes, Charset.forName("UTF-8")));
                        } else {
                            callback.a(code, bytes);
                        }
                    }
                });
            }
        });
    }
}
