/*
 * Event names for claim-related notifications, which sender and listener must match exactly.
 */
package com.calvatra.bhl.constants;

/**
 * 理赔传递事件参数
 */
public class ClaimEventKeys {
    public static final String USER_CLAIM_REFRESH = "user_claim_refresh"; // 刷新理赔状态
    public static final String USER_CLAIM_CLEAR = "user_claim_clear"; // 清理当前页面
    public static final String CLAIM_RECORD_REFRESH = "claim_record_refresh";
}
