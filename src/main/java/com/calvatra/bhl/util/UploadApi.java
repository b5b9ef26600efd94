/*
 * Retrofit service that posts a multipart request to the relative path uploadImg, one part per map
 * entry, and returns the raw response body.
 */
package com.calvatra.bhl.util;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 上传接口
 */
public interface UploadApi {
    @Multipart
    @POST("uploadImg")
    Call<ResponseBody> uploadImages(@PartMap Map<String, RequestBody> imagesMap);

    MultipartBody.Part emptyPart = MultipartBody.Part.createFormData("", "");
}
