/*
 * Queries region information by posting four form fields through a lazily created Retrofit service
 * and delivers the result on the Android main thread.
 */
package com.calvatra.bhl.remote;

import android.support.annotation.NonNull;

import com.calvatra.bhl.dto.AddressDTO;

import io.reactivex.Single;

import java.util.Map;

public class RegionApi {

    private RegionApi() {

    }

    /**
     * Starts from RequestParams2.createParams and adds code, codeType, codeLabel and parentCode;
     * the request is sent only when the returned Single is subscribed.
     */
    public static Single<AddressDTO> queryRegion(@NonNull String code, @NonNull String codeType,
                                             @NonNull String codeLabel, @NonNull String parentCode) {
        Map<String, Object> map = RequestParams2.createParams();
        map.put("code", code);
        map.put("codeType", codeType);
        map.put("codeLabel", codeLabel);
        map.put("parentCode", parentCode);
        return RxSchedulers.applySingleSchedulers(ServiceHolder.getService().getRegionInfo(map));
    }

    /**
     * Holder idiom: the service is created on the first getService call.
     */
    private static class ServiceHolder {

        private static final RegionService SERVICE = RetrofitClient.getRetrofit().create(RegionService.class);

        static RegionService getService() {
            return SERVICE;
        }
    }
}
