/*
 * Retrofit declaration that posts the given map as URL-encoded form fields to
 * customer/region/getInfo and yields one AddressDTO.
 */
package com.calvatra.bhl.remote;

import com.calvatra.bhl.dto.AddressDTO;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RegionService {
    @POST("customer/region/getInfo")
    @FormUrlEncoded
    Single<AddressDTO> getRegionInfo(@FieldMap Map<String, Object> params);
}
