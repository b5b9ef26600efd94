/*
 * Sends HTTP requests through one shared OkHttp client and reports each outcome to a
 * ResultCallback on the Android main thread. For URLs containing the mix-encryption marker,
 * parameters are encrypted with a fresh random AES key, and that key is public-key encrypted into
 * a header along with a SHA-256 signature. Callers obtain the singleton through getInstance and
 * then call postRequest, sendRequest or an upload method. Each of these builds a Request, enqueues
 * it, and parses the reply on OkHttp's background thread, decrypting it when needed and reading
 * its JSON "code" field. handleResponse also handles token-expiry codes by issuing a refresh-token
 * GET. Every result reaches the caller through postSuccess, postError or notifyLoginExpired, which
 * hop to the main thread via mainHandler.
 */
package com.calvatra.bhl.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.widget.LoadingView;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 网络请求管理类
 */
public class HttpManager {

    /**
     * Singleton slot, filled once by getInstance; later calls return it unchanged.
     */
    private static volatile HttpManager instance;

    /**
     * Set by the constructor. handleResponse and the token-refresh path use it because they
     * receive no caller context, so it must be assigned before any response arrives.
     */
    private static Context appContext;
    /**
     * DEFAULT_READ_TIMEOUT 默认读超时时间,单位为秒
     */
    private static final int DEFAULT_READ_TIMEOUT = 30;

    /**
     * 请求方法GET
     */
    public final static String METHOD_GET = "GET";

    /**
     * 请求方法POST
     */
    public final static String METHOD_POST = "POST";

    /**
     * Bound to the main looper in initHttpClient. All listener callbacks are posted through it, so
     * ResultCallback methods never run on OkHttp's worker threads.
     */
    private Handler mainHandler;

    /**
     * Written only by the token-refresh path, which stores the refresh endpoint here before
     * building that request.
     */
    private String baseUrl;

    /**
     * Shared by every request method; it is replaced whenever the constructor runs.
     */
    public static OkHttpClient httpClient;

    /**
     * initHttpClient must run before any request, because it creates both httpClient and the
     * non-null mainHandler. The null assignment just before it is immediately overwritten.
     */
    public HttpManager(Context context) {
        mainHandler = null;
        initHttpClient();
        appContext = context.getApplicationContext();
    }

    /**
     * 初始化okhttp客户端
     */
    private void initHttpClient() {
        // BASIC logging records only the request line and the response status, time and size, not
        // headers or bodies. As a network interceptor it sees the request actually sent on the
        // wire.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // 构建ok http client
        httpClient = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .addNetworkInterceptor(loggingInterceptor)
                .build();
        // 设置每个主机的最大并发请求数
        httpClient.dispatcher().setMaxRequestsPerHost(10);

        // Created here rather than per call, so every later post lands on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked creation: only the context passed on the first call is kept, and contexts
     * from later calls are ignored.
     */
    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 发起POST类型的请求
     *
     * @param cmd          请求方法（未使用）
     * @param requestBody  请求参数
     * @param requestUrl   请求接口url
     * @param context      上下文，用于签名、加密及获取错误文案
     * @param resultLinstener 请求结果回调
     */
    public void postRequest(final String cmd, final String requestUrl, JSONObject requestBody,
                            final Context context,  final ResultCallback<String> resultLinstener) {

        // 添加签名信息
        requestBody = SignUtils.appendSignedParams(requestBody, context);
        // 生成随机16位AES密钥
        String aesKey = ValueUtils.randomDigits(16);
        // AES加密
        String aes256bodyHexStr = CryptoUtils.encryptToHex(toQueryString(requestBody), aesKey);

        // The same random 16-digit key encrypts the body above. For the encrypted endpoint it is
        // also wrapped with the public key into a header so the receiver can decrypt. For other
        // URLs the ciphertext is computed but the plain form body is what gets sent.
        Headers.Builder headerBuilder = new Headers.Builder();
        String realUrl = requestUrl;

        RequestBody body = null;
        // The URL substring alone decides between the encrypted wire format and a plain form post.
        if (requestUrl.contains("ebohailife.net/mixEncryption")) {
            // A timestamp in yyyyMMddHHmmss form and a fresh random 8-digit "noce" value are
            // attached to every encrypted request.
            headerBuilder.add("times", DateUtils.formatDate(new Date(), "yyyyMMddHHmmss"));
            headerBuilder.add("noce", ValueUtils.randomDigits(8));
            // 用公钥加密AES密钥
            String encryptResult = SignUtils.encryptByPublicKey(aesKey, context);
            // This header carries the AES key encrypted with the public key, obtained through the
            // caller's context.
            headerBuilder.add("mixencryptioncode", encryptResult);
            // 计算签名值
            headerBuilder.add("mixencryptionsign", SignUtils.sha256Hex(aes256bodyHexStr));

            // The body is the raw hex ciphertext string rather than key=value pairs, even though
            // the content type says form-urlencoded. The signature header above is the SHA-256 hex
            // of this exact string.
            body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), aes256bodyHexStr);
        } else {
            // Plain branch: each top-level key becomes one form field with its optString value, so
            // nested objects are sent as their JSON text.
            FormBody.Builder requestBuilder = new FormBody.Builder();
            // 获取jsonobject中的key值
            Iterator<String> keys = requestBody.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                requestBuilder.add(key, requestBody.optString(key));
            }
            body = requestBuilder.build();
        }
        Headers headers = headerBuilder.build();
        // In postRequest the URL is always used unchanged; parameters travel only in the body.
        final Request mRequest = new Request.Builder()
                .url(realUrl).headers(headers).post(body).build();

        Call call = httpClient.newCall(mRequest);
        // 发出异步请求
        call.enqueue(new Callback()  {

            @Override
            public void onFailure(Call call, IOException e) {
                postNetError(404, resultLinstener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 200 response is read here.
                if (response.code() == 200) {
                    // string() consumes and closes the body, so it can be read only once.
                    String resultStr = response.body().string();
                    if (ValueUtils.isBlank(resultStr)) {
                        return;
                    }
                    String realStr = resultStr;
                    try {
                        // This checks the URL of the request that produced the response, which
                        // after redirects may differ from requestUrl.
                        if (response.request().url().url().toString().contains("ebohailife.net/mixEncryption")) {
                            String aesKey = "";
                            Headers headers = response.headers();
                            // The server's AES key comes back encrypted in the same header name
                            // and is decrypted with the caller's context.
                            if (headers != null && headers.get("mixencryptioncode") != null) {
                                aesKey = SignUtils.decryptToText(context, headers.get("mixencryptioncode"));
                            }
                            if (!ValueUtils.isBlank(aesKey)) {
                                // The encrypted payload sits under "result" in the outer JSON and
                                // is decrypted with the recovered key.
                                String bodyJsonStr = new JSONObject(resultStr).optString("result");
                                realStr = CryptoUtils.decryptToText(bodyJsonStr, aesKey);
                                LogUtils.log(this, "解密返回报文：url=" + requestUrl);
                            } else {
                                // Without a key, realStr is set to empty, and the blank check
                                // below then returns.
                                realStr = "";
                            }
                        }
                        if (ValueUtils.isBlank(realStr)) {
                            return;
                        }

                        try {
                            JSONObject result = new JSONObject(realStr);
                            int code = result.optInt("code");
                            // On code 0, "content" is itself a JSON string that is parsed again,
                            // and only its "responseObject" field reaches the listener.
                            // handleResponse, by contrast, passes the whole content through.
                            if (code == 0) {
                                JSONObject content = new JSONObject(result.optString("content"));
                                postSuccess(content.optString("responseObject"), resultLinstener);
                            } else {
                                // Any non-zero code becomes error 214 carrying the server's
                                // message text.
                                ErrorDTO error = new ErrorDTO();
                                error.setErrorCode(214);
                                error.setErrorMessage(result.optString("message"));
                                postError(error, resultLinstener);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            postNetError(404, resultLinstener);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        postNetError(404, resultLinstener);
                    }
                } else {
                    response.close();
                    postNetError(213, resultLinstener);
                }
            }
        });
    }

    /**
     * 发起GET或POST类型的请求
     *
     * @param cmd            请求方法，GET或POST
     * @param requestBody    请求参数
     * @param requestUrl     请求接口url
     * @param token          token
     * @param context        上下文，用于加密及获取错误文案
     * @param resultLinstener 请求结果回调
     */
    public void sendRequest(final String cmd, JSONObject requestBody, final String requestUrl,
                            final String token, final Context context,  final ResultCallback<String> resultLinstener) {
        // A null body is replaced here, not in addCommonParams, because that method's own
        // replacement never reaches the caller.
        if (requestBody == null) {
            requestBody = new JSONObject();
        }

        // Adds platType, version and systemType to the given JSONObject, so the caller's object is
        // modified.
        addCommonParams(requestBody, context);
        // 生成随机16位AES密钥
        String aesKey = ValueUtils.randomDigits(16);
        // AES加密
        String aes256bodyHexStr;
        Headers.Builder headerBuilder = new Headers.Builder();
        // The token header is added only when the token is non-blank, for both GET and POST and
        // for both URL kinds.
        if (!ValueUtils.isBlank(token)) {
            headerBuilder.add("token", token);
        }

        // The ciphertext covers the full query string, common params included. For example,
        // {"a":"1"} becomes "a=1&platType=android&version=...&systemType=1" before encryption.
        aes256bodyHexStr = CryptoUtils.encryptToHex(toQueryString(requestBody), aesKey);

        RequestBody body = null;
        String realUrl = requestUrl;

        if (requestUrl.contains("ebohailife.net/mixEncryption")) {
            headerBuilder.add("times", DateUtils.formatDate(new Date(), "yyyyMMddHHmmss"));
            headerBuilder.add("noce", ValueUtils.randomDigits(8));
            // 用公钥加密AES密钥
            String encryptResult = SignUtils.encryptByPublicKey(aesKey, context);
            headerBuilder.add("mixencryptioncode", encryptResult);

            // An encrypted POST uses the same format as postRequest: a hex ciphertext body, signed
            // by hashing that string.
            if (cmd.equals(METHOD_POST)) {
                // 计算签名值
                headerBuilder.add("mixencryptionsign", SignUtils.sha256Hex(aes256bodyHexStr));

                body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), aes256bodyHexStr);
            } else {
                // An encrypted GET uses encodeParams instead of toQueryString. That form
                // re-serializes nested JSON before encoding it, and both the signature and the
                // encrypted URL parameter are built from this string.
                String encodedParams = encodeParams(requestBody);
                // 计算签名值
                String signStr = CryptoUtils.encryptToHex(encodedParams, aesKey);
                headerBuilder.add("mixencryptionsign", SignUtils.sha256Hex(signStr));

                JSONObject paramObject = new JSONObject();
                try {
                    paramObject.put("encrypt", CryptoUtils.encryptToHex(encodedParams, aesKey));
                } catch (JSONException e) {

                }
                // The URL carries only one parameter, encrypt=<hex>. Hex digits need no escaping,
                // so encodeParams leaves the value as is.
                realUrl += "?" + encodeParams(paramObject);
            }
        } else {
            // A plain POST sends each top-level key as a form field, exactly as in postRequest.
            if (cmd.equals(METHOD_POST)) {
                FormBody.Builder requestBuilder = new FormBody.Builder();
                // 获取jsonobject中的key值
                Iterator<String> keys = requestBody.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    requestBuilder.add(key, requestBody.optString(key));
                }
                body = requestBuilder.build();
            } else {
                // A plain GET appends the URL-encoded parameters directly after "?".
                realUrl += "?" + encodeParams(requestBody);
            }
        }
        Headers headers = headerBuilder.build();

        Request mRequest = null;
        // cmd must equal METHOD_POST or METHOD_GET exactly; these are the only two cases that
        // build a request.
        if (cmd.equals(METHOD_POST)) {
            mRequest = new Request.Builder().url(realUrl).headers(headers).post(body).build();
        } else if (cmd.equals(METHOD_GET)) {
            mRequest = new Request.Builder().url(realUrl).get().headers(headers).build();
        }

        // A transport failure becomes error 404 with the generic message. Any received response,
        // whatever its status, goes to handleResponse.
        httpClient.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("OkHttp", e.getMessage());
                postNetError(404, resultLinstener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(response, resultLinstener);
            }
        });
    }

    //处理返回数据
    private void handleResponse(Response response, ResultCallback<String> resultLinstener) throws IOException {
        // A non-200 status goes straight to the else branch at the end and becomes error 213.
        if (response.code() == 200) {
            String resultStr = response.body().string();
            if (ValueUtils.isBlank(resultStr)) {
                return;
            }
            String realStr = resultStr;
            try {
                if (response.request().url().url().toString().contains("ebohailife.net/mixEncryption")) {
                    String aesKey = "";
                    Headers headers = response.headers();
                    if (headers != null && headers.get("mixencryptioncode") != null) {
                        // Uses appContext because this method has no context parameter; it is
                        // shared by sendRequest and the upload methods.
                        aesKey = SignUtils.decryptToText(appContext, headers.get("mixencryptioncode"));
                    }
                    if (!ValueUtils.isBlank(aesKey)) {
                        String bodyJsonStr = new JSONObject(resultStr).optString("result");
                        realStr = CryptoUtils.decryptToText(bodyJsonStr, aesKey);
                    } else {
                        realStr = "";
                    }
                }
                // 如果解密后为空，回调错误
                if (ValueUtils.isBlank(realStr) && resultLinstener != null) {
                    ErrorDTO error = new ErrorDTO();
                    error.setErrorCode(214);
                    error.setErrorMessage("返回数据为空");
                    postError(error, resultLinstener);
                    return;
                }
                JSONObject result = new JSONObject(realStr);
                int code = result.optInt("code");
                // Code 0 passes the "content" value as a string, unparsed, to onSuccess.
                if (code == 0) {
                    postSuccess(result.optString("content"), resultLinstener);
                } else if (code == 1){
                    ErrorDTO error = new ErrorDTO();
                    error.setErrorCode(214);
                    error.setErrorMessage(result.optString("message"));
                    postError(error, resultLinstener);
                } else if (code == 40002 || code == 40005) {
                    //刷新token
                    JSONObject refreshBody = new JSONObject();
                    /** 调用刷新token接口 */
                    String refreshToken = PrefsUtil.getString(appContext, "hrinsurance_user", "user_refresh_token", null);
                    //refreshToken为空时回调错误并退出
                    if (ValueUtils.isBlank(refreshToken)) {
                        // With no stored refresh token, the listener gets error 215 with no
                        // message and no refresh request is made.
                        ErrorDTO error = new ErrorDTO();
                        error.setErrorCode(215);
                        postError(error, resultLinstener);
                        return;
                    }
                    // 生成随机16位AES密钥
                    String aesKey = ValueUtils.randomDigits(16);
                    // put on a JSONObject can throw JSONException, which the catch around this
                    // whole block logs.
                    refreshBody.put("refreshToken", refreshToken);
                    refreshBody.put("type", "app");
                    refreshBody.put("system", "hr");
                    refreshBody.put("device", CommonUtils.getAndroidId(appContext));
                    addCommonParams(refreshBody, appContext);
                    JSONObject paramsObject = new JSONObject();
                    // The refresh parameters are serialized with encodeParams and encrypted with
                    // the new key. This same ciphertext is used both as the encrypt parameter and
                    // as the input to the signature.
                    String encode = CryptoUtils.encryptToHex(encodeParams(refreshBody), aesKey);
                    try {
                        paramsObject.put("encrypt", encode);
                    } catch (JSONException e) {

                    }
                    // The refresh endpoint is built from two string resources joined together, and
                    // the result is kept in the baseUrl field.
                    baseUrl = appContext.getResources().getString(R.string.base_customer) + appContext.getResources().getString(R.string.url_token);
                    Request.Builder requestBuilder = new Request.Builder();
                    String realUrl = baseUrl;
                    // This mirrors sendRequest's GET path. The encrypted form sends only
                    // encrypt=<hex> plus the times, noce, key and sign headers. The plain form
                    // appends the parameters directly and sends no headers.
                    if (baseUrl.contains("ebohailife.net/mixEncryption")) {
                        Headers.Builder headerBuilder = new Headers.Builder();
                        headerBuilder.add("times", DateUtils.formatDate(new Date(), "yyyyMMddHHmmss"));
                        headerBuilder.add("noce", ValueUtils.randomDigits(8));
                        // 用公钥加密AES密钥
                        String encryptResult = SignUtils.encryptByPublicKey(aesKey, appContext);
                        headerBuilder.add("mixencryptioncode", encryptResult);
                        // 计算签名值
                        headerBuilder.add("mixencryptionsign", SignUtils.sha256Hex(encode));
                        Headers headers2 = headerBuilder.build();
                        requestBuilder.headers(headers2);
                        realUrl += "?" + encodeParams(paramsObject);
                    } else {
                        realUrl += "?" + encodeParams(refreshBody);
                    }
                    // The refresh call is always a GET, and no token header is attached.
                    Request request = requestBuilder.url(realUrl).get().build();
                    httpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            postNetError(404, resultLinstener);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The refresh response's status code is not checked before its body is
                            // read.
                            String resultStr = response.body().string();
                            String realStr = resultStr;
                            if (ValueUtils.isBlank(resultStr)) {
                                return;
                            }
                            if (response.request().url().url().toString().contains("ebohailife.net/mixEncryption")) {
                                String aesKey = "";
                                Headers headers = response.headers();
                                if (headers != null && headers.get("mixencryptioncode") != null) {
                                    aesKey = SignUtils.decryptToText(appContext, headers.get("mixencryptioncode"));
                                }
                                // 无法取得解密密钥时回调错误
                                if (ValueUtils.isBlank(aesKey)) {
                                    postNetError(213, resultLinstener);
                                    return;
                                }
                                // realStr is reset before decrypting, so a failure leaves it
                                // empty. new JSONObject("") then throws, and the catch below logs
                                // it.
                                realStr = "";
                                try {
                                    String bodyJsonStr = new JSONObject(resultStr).optString("result");
                                    realStr = CryptoUtils.decryptToText(bodyJsonStr, aesKey);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                JSONObject result = new JSONObject(realStr);
                                int code = result.optInt("code");
                                if (code == 0) {
                                    // Here "content" is read as a nested JSON object, not a
                                    // string, and its "result" integer decides the outcome.
                                    JSONObject jsonObject = result.optJSONObject("content");
                                    int value = jsonObject.optInt("result");
                                    // Result 0 stores the new token under user_token and reports
                                    // error 40008 to the listener. The original request is not
                                    // re-sent here.
                                    if (value == 0) {
                                        // 保存新的Token
                                        PrefsUtil.putString(appContext, "hrinsurance_user", "user_token", jsonObject.optString("token"));
                                        ErrorDTO error = new ErrorDTO();
                                        error.setErrorCode(40008);
                                        postError(error, resultLinstener);
                                    } else if (value == 1) {
                                        // Result values 1 and 2 both end the session through
                                        // notifyLoginExpired.
                                        notifyLoginExpired(appContext, resultLinstener);
                                    } else if (value == 2) {
                                        notifyLoginExpired(appContext, resultLinstener);
                                    }
                                } else if (code == 1){
                                    postNetError(213, resultLinstener);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                postNetError(213, resultLinstener);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                postNetError(213, resultLinstener);
            }
        } else {
            // Non-200 responses from sendRequest and the upload methods all become error 213 with
            // the generic message.
            response.close();
            postNetError(213, resultLinstener);
        }
    }

    /**
     * 上传单张图片
     *
     * @param fileParams 上传时封装的请求参数
     * @param url               上传地址
     * @param file              上传文件
     * @param context           上下文
     * @param resultLinstener    回调
     */
    public void uploadImage(final JSONObject fileParams, String url, final File file,
                            final Context context, final ResultCallback<String> resultLinstener) {
        // The return value of appendSignedParams is discarded. fileParams is sent as this object
        // stands after the call, which differs from postRequest, where the result is reassigned.
        SignUtils.appendSignedParams(fileParams, context);
        MediaType FORM = MediaType.parse("image/*");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // 获取jsonobject中的key值
        Iterator<String> keys = fileParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.addFormDataPart(key, fileParams.optString(key));
        }
        // The file goes under the field name "image" with its own file name. Its bytes are read
        // when OkHttp writes the body.
        builder.addFormDataPart("image", file.getName(), RequestBody.create(FORM, file));
        MultipartBody body = builder.build();
        // Uploads are never encrypted and carry no extra headers, whatever the URL.
        Request request = new Request.Builder().post(body).url(url).build();
        httpClient.newCall(request).enqueue(new Callback()  {
            @Override
            public void onFailure(Call call, IOException e) {
                postNetError(404, resultLinstener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a successful status, the raw body text is passed to onSuccess without
                // decryption or JSON parsing. A blank body produces no callback.
                if (!response.isSuccessful()) {
                    response.close();
                    postNetError(213, resultLinstener);
                    return;
                }
                String accessToken = response.body().string();
                if (!ValueUtils.isBlank(accessToken)) {
                    postSuccess(accessToken, resultLinstener);
                }
            }
        });
    }

    /**
     * 上传单张图片，并按统一格式处理返回数据
     *
     * @param fileParams 上传时封装的请求参数
     * @param url               上传地址
     * @param file              上传文件
     * @param context           上下文
     * @param resultLinstener 回调
     */
    public void uploadImageWithResponse(final JSONObject fileParams, String url, File file, final Context context, final ResultCallback<String> resultLinstener) {
        // This builds the same multipart request as uploadImage, but the reply goes through
        // handleResponse. It therefore gets decryption, code parsing and the token-refresh
        // handling.
        SignUtils.appendSignedParams(fileParams, context);
        MediaType FORM = MediaType.parse("image/*");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // 获取jsonobject中的key值
        Iterator<String> keys = fileParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.addFormDataPart(key, fileParams.optString(key));
        }
        builder.addFormDataPart("image", file.getName(), RequestBody.create(FORM, file));
        MultipartBody body = builder.build();
        Request request = new Request.Builder().post(body).url(url).build();
        httpClient.newCall(request).enqueue(new Callback()  {
            @Override
            public void onFailure(Call call, IOException e) {
                postNetError(404, resultLinstener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(response, resultLinstener);
            }
        });
    }

    /**
     * 上传单个视频
     *
     * @param fileParams 上传时封装的请求参数
     * @param url               上传地址
     * @param file              上传文件
     * @param context           上下文
     * @param resultLinstener 回调
     */
    public void uploadVideo(final JSONObject fileParams, String url, File file, final Context context,  final ResultCallback<String> resultLinstener) {

        SignUtils.appendSignedParams(fileParams, context);
        // Video uploads declare video/mp4 and use the field name "videoFile" instead of "image".
        MediaType FORM = MediaType.parse("video/mp4");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // 获取jsonobject中的key值
        Iterator<String> keys = fileParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.addFormDataPart(key, fileParams.optString(key));
        }
        builder.addFormDataPart("videoFile", file.getName(), RequestBody.create(FORM, file));
        MultipartBody body = builder.build();
        Request request = new Request.Builder().post(body).url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postNetError(404, resultLinstener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As with uploadImageWithResponse, the response follows handleResponse's code
                // rules.
                handleResponse(response, resultLinstener);
            }
        });
    }

    /**
     * 将参数拼接成key=value&key=value形式的字符串，值经过URL编码
     * @param jsonObject
     * @return
     */
    private String toQueryString(JSONObject jsonObject) {
        // Keys are collected first and then joined in the JSONObject's iteration order, which the
        // encrypted string inherits.
        Iterator keys = jsonObject.keys();
        List<String> list = new ArrayList<>();
        while (keys.hasNext()) {
            list.add((String) keys.next());
        }
        String queryString = "";
        for (String key : list) {
            try {
                // Only values are encoded, using the one-argument URLEncoder with the platform
                // default charset; keys are appended raw. For example, {"a":"x y","b":1} yields
                // "a=x+y&b=1&" before trimming.
                queryString += (key + "=" + URLEncoder.encode(String.valueOf(jsonObject.get(key))) + "&");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Removes the trailing "&". An object with no keys returns the empty string.
        if (!ValueUtils.isBlank(queryString)) {
            queryString = queryString.substring(0, queryString.length() - 1);
        }
        return queryString;
    }

    /**
     * 添加公共参数
     *
     * @param requestBody
     */
    private void addCommonParams(JSONObject requestBody, Context context) {
        // Reassigning the parameter does not reach the caller. With a null argument, the fields go
        // into a local object that is then discarded.
        if (requestBody == null) {
            requestBody = new JSONObject();
        }
        try {
            // put overwrites any caller value under the same key, so these three fields always
            // carry the values set here.
            requestBody.put("platType", "android");    // 平台类型
            requestBody.put("version", CommonUtils.getVersionCode(context));
            requestBody.put("systemType", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将JSONObject中的参数拼接成URL参数字符串
     * @param jsonObject
     * @return
     */
    private String encodeParams(JSONObject jsonObject) {
        StringBuilder sb = new StringBuilder();
        // A "&" is written before every key except the first, whether or not a value follows.
        boolean first = true;
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            try {

                String key = iter.next();
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }
                // Returns null only if the key is absent or get throws.
                Object value = getParamValue(key, jsonObject);
                if (value != null) {
                    String s = value.toString();
                    try {
                        // A value whose text parses as a JSON object is re-serialized and then
                        // encoded as UTF-8, like any other value. For example,
                        // {"a":"x y","p":{"k":1}} yields a=x+y&p=%7B%22k%22%3A1%7D.
                        JSONObject object = new JSONObject(s);
                        sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
                                .append(URLEncoder.encode(object.toString(), "UTF-8"));
                    } catch (JSONException e) {
                        sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
                                .append(URLEncoder.encode(s, "UTF-8"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Used by encodeParams; a JSONObject.NULL value is returned as is, not as null.
     */
    private Object getParamValue(String paramKey, JSONObject jsonObject) {
        Object value = null;
        if (jsonObject.has(paramKey)) {
            try {
                value = jsonObject.get(paramKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 通知登录超时
     */
    private void notifyLoginExpired(final Context context, final ResultCallback<String> resultLinstener) {
        Message msg = new Message();
        msg.what = 2;
        Bundle bundle = new Bundle();
        // Everything runs on the main thread in one post. The listener gets error 214, the shared
        // LoadingView is dismissed, and LoginActivity starts with where_from 8. From the refresh
        // path, context is appContext.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ErrorDTO errorDTO = new ErrorDTO();
                errorDTO.setErrorCode(214);
                errorDTO.setErrorMessage("登录信息过期");
                if (resultLinstener != null) {
                    resultLinstener.onFail(errorDTO);
                }
                LoadingView.getInstance(context).dismiss();
                Intent intent =  new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("where_from", 8);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Posts the generic network error (common_net_error) with the given code.
     */
    private void postNetError(int errorCode, ResultCallback<String> resultLinstener) {
        ErrorDTO error = new ErrorDTO();
        error.setErrorCode(errorCode);
        error.setErrorMessage(appContext.getResources().getString(R.string.common_net_error));
        postError(error, resultLinstener);
    }

    /**
     * 发出网络请求错误的回调
     */
    private void postError(final ErrorDTO error, final ResultCallback<String> resultLinstener) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = error;

        // Posting to mainHandler makes onFail run on the UI thread, whichever OkHttp thread
        // detected the error. A null listener means the error is dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultLinstener != null) {
                    resultLinstener.onFail(error);
                }
            }
        });
    }

    /**
     * 发出网络请求成功回调
     */
    private void postSuccess(final String result, final ResultCallback<String> resultLinstener) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;

        // onSuccess likewise runs on the UI thread, with the string exactly as extracted by the
        // caller, and is skipped when the listener is null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultLinstener != null) {
                    resultLinstener.onSuccess(result);
                }
            }
        });
    }

}
