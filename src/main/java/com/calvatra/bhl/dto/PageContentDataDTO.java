/*
 * One section of a CMS page: the section code (appParentCode) and title, whether it is shown
 * (isShelf "1"), the link of its "more" entry, the most items to show, and its items; the product
 * page names its module by moduleName and lists items under contentDate. The text-size mode is set
 * on the client. String getters return an empty string for null; the lists are returned as stored.
 */
package com.calvatra.bhl.dto;

import java.util.List;

public class PageContentDataDTO extends BaseDTO {

    private String appParentCode;
    private String appParentName;
    private String isShelf;
    private String moreUrl;
    private int maxNum;
    private List<PageContentDTO> content;
    private String moduleName;
    private List<PageContentDTO> contentDate;
    private String oldMode;

    public String getAppParentCode() {
        return appParentCode == null ? "" : appParentCode;
    }

    public void setAppParentCode(String appParentCode) {
        this.appParentCode = appParentCode;
    }

    public String getAppParentName() {
        return appParentName == null ? "" : appParentName;
    }

    public void setAppParentName(String appParentName) {
        this.appParentName = appParentName;
    }

    public String getIsShelf() {
        return isShelf == null ? "" : isShelf;
    }

    public void setIsShelf(String isShelf) {
        this.isShelf = isShelf;
    }

    public String getMoreUrl() {
        return moreUrl == null ? "" : moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public List<PageContentDTO> getContent() {
        return content;
    }

    public void setContent(List<PageContentDTO> content) {
        this.content = content;
    }

    public String getModuleName() {
        return moduleName == null ? "" : moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public List<PageContentDTO> getContentDate() {
        return contentDate;
    }

    public void setContentDate(List<PageContentDTO> contentDate) {
        this.contentDate = contentDate;
    }

    public String getOldMode() {
        return oldMode == null ? "" : oldMode;
    }

    public void setOldMode(String oldMode) {
        this.oldMode = oldMode;
    }

}
