/*
 * Gathers the texts and banners for claim pages. It holds three tip strings, three claim tip
 * strings, two address strings, a success tip and a success title, plus three ClaimBannerDTO
 * banners for the list page and for the failure and success result pages. Every String getter
 * returns "" for null, while the banner getters return whatever was stored, null included. It
 * implements Serializable directly rather than extending BaseDTO.
 */
package com.calvatra.bhl.business.dto;

import java.io.Serializable;

/**
 * Java serialization of an instance with a banner set succeeds only if ClaimBannerDTO is itself
 * serializable. No serialVersionUID is declared, so Java derives one from the class structure, and
 * adding or removing members changes that value.
 */
public class DetailAddressDTO implements Serializable{

    /**
     * Banner fields get no default: the three banner getters return null until a banner is set.
     */
    private ClaimBannerDTO claim_listpage_banner;

    private ClaimBannerDTO claim_result_fail_banner;

    private ClaimBannerDTO claim_result_success_banner;
    /**
     * 理赔服务热线
     */
    private String tip1 ;

    /**
     * 理赔申请在线咨询
     */
    private String tip2 ;

    /**
     * 理赔进度查询在线咨询
     */
    private String tip3 ;

    /**
     * 专属道口
     */
    private String address ;

    /** 理赔专属道口[有审核流程]*/
    public String getAddress() {
        if(null == address){
               return "";
            }else{
           return address;
        }
    }

    /** 设置理赔专属道口[有审核流程] */
    public void setAddress(String address) {
        this.address = address;
    }
    /**
     *通用说明
     */
    private String claim_tip1 ;

    /**
     *理赔申请
     */
    private String claim_tip2 ;

    /**
     *理赔进度查询
     */
    private String claim_tip3 ;

    /** 获取 通用说明*/
    public String getClaim_tip1() {
        if(null == claim_tip1){
               return "";
            }else{
           return claim_tip1;
        }
    }

    /** 设置通用说明 */
    public void setClaim_tip1(String claim_tip1) {
        this.claim_tip1 = claim_tip1;
    }
    /** 获理赔申请 */
    public String getClaim_tip2() {
        if(null == claim_tip2){
               return "";
            }else{
           return claim_tip2;
        }
    }

    /** 设置理赔申请 */
    public void setClaim_tip2(String claim_tip2) {
        this.claim_tip2 = claim_tip2;
    }

    public String getClaim_tip3() {
        if(null == claim_tip3){
               return "";
            }else{
           return claim_tip3;
        }
    }
    public void setClaim_tip3(String claim_tip3) {
        this.claim_tip3 = claim_tip3;
    }




    /**
     * Read back as "" when unset, like the tips. The success result also has a separate title
     * field and banner, and each is set on its own.
     */
    private String claim_result_success_tip ;


    /**
    * 获得理赔成功提示信息
    * @return
    */
    public String getClaim_result_success_tip() {
        if(null == claim_result_success_tip){
               return "";
            }else{
           return claim_result_success_tip;
        }
    }

    /**
    * 设置理赔成功提示信息
    * @param claim_result_success_tip
    */
    public void setClaim_result_success_tip(String claim_result_success_tip) {
        this.claim_result_success_tip = claim_result_success_tip;
    }
    public String getTip3() {
        if(null == tip3){
               return "";
            }else{
           return tip3;
        }
    }
    public void setTip3(String tip3) {
        this.tip3 = tip3;
    }

    public String getTip1() {
        if(null == tip1){
               return "";
            }else{
           return tip1;
        }
    }
    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }
    public String getTip2() {
        if(null == tip2){
               return "";
            }else{
           return tip2;
        }
    }
    public void setTip2(String tip2) {
        this.tip2 = tip2;
    }
    private String claim_result_success_newTitle;
    public String getClaim_result_success_newTitle() {
        if(null == claim_result_success_newTitle){
               return "";
            }else{
           return claim_result_success_newTitle;
        }
    }
    public void setClaim_result_success_newTitle(String claim_result_success_newTitle) {
        this.claim_result_success_newTitle = claim_result_success_newTitle;
    }
    /**
     * address2 is declared after its getter and setter, which Java permits. It is independent of
     * address, so setting one leaves the other reading as "".
     */
    public String getAddress2() {
        if(null == address2){
               return "";
            }else{
           return address2;
        }
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }
    /**
     * 02EE城区理赔专属道口
     */
    private String address2 ;

    /**
     * 获取 01EE 理赔接口首页横幅
     */
    public ClaimBannerDTO getClaim_listpage_banner() {
        // Returns the stored banner object itself, so changes made through this reference also
        // show in this DTO.
        return claim_listpage_banner;
    }

    /**
     * 设置 01EE 理赔接口首页横幅
     */
    public void setClaim_listpage_banner(ClaimBannerDTO claim_listpage_banner) {
        this.claim_listpage_banner = claim_listpage_banner;
    }

    /**
     * 获取 02EE  理赔提交订单失败页面横幅
     */
    public ClaimBannerDTO getClaim_result_fail_banner() {
        return claim_result_fail_banner;
    }

    /**
     * 设置 02EE  理赔提交订单失败页面横幅
     */
    public void setClaim_result_fail_banner(ClaimBannerDTO claim_result_fail_banner) {
        this.claim_result_fail_banner = claim_result_fail_banner;
    }

    /**
     * 获取 03EE  理赔提交订单成功页面横幅
     */
    public ClaimBannerDTO getClaim_result_success_banner() {
        return claim_result_success_banner;
    }

    /**
     * 设置 03EE  理赔提交订单成功页面横幅
     */
    public void setClaim_result_success_banner(ClaimBannerDTO claim_result_success_banner) {
        this.claim_result_success_banner = claim_result_success_banner;
    }





}
