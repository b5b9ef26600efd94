package com.calvatra.bhl.util;

/**
 * 接口回调
 */
public interface ObjectCallback {

    /**
     * 结果回调
     *
     * @param obj 数据对象
     */
    void onResult(DataListener obj);

    /**
     * 传递值
     *
     * @param tag   标记
     * @param value 值
     */
    void onValueChanged(String tag, Object value);

    /**
     * 失败回调
     *
     * @param obj 数据对象
     */
    void onFailure(DataListener obj);

}
