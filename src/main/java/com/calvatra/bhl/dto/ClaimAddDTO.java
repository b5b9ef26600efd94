/*
 * One entry of the claim list shown on the user home page, parsed from the data array of the
 * claim-add query: the product name, the insured person's name and the relative URL of its page,
 * plus the text-size mode the list sets on the client. String getters return an empty string for
 * null.
 */
package com.calvatra.bhl.dto;

public class ClaimAddDTO extends BaseDTO {

    private String productName;
    private String name;
    private String url;
    private String oldMode;

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOldMode() {
        return oldMode == null ? "" : oldMode;
    }

    public void setOldMode(String oldMode) {
        this.oldMode = oldMode;
    }

}
