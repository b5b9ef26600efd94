/*
 * Base of the responses read through Retrofit and Gson, whose envelope is
 * {"code":…,"content":…}. It holds the envelope code; subclasses add the content they carry.
 * getCode returns an empty string for null.
 */
package com.calvatra.bhl.dto;

public class NewBaseDTO extends BaseDTO {

    private String code;

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
