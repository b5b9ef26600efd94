/*
 * Holds the base address Retrofit resolves every relative endpoint path against.
 */
package com.calvatra.bhl.remote;

public class ApiConstants {

    public static final String BASE_URL = " http://203.0.113.1:8183/customer-restful/restful/";

    private ApiConstants() {

    }
}
