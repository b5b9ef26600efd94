/*
 * One claim image already held on the server, recorded when a re-upload or detail screen loads it:
 * its server path, image type, file name, the path of a rejected original (empty when there is
 * none) and the image code. The screens compare the current grid with these records to send delete
 * operations. Getters return an empty string for null.
 */
package com.calvatra.bhl.dto;

public class ClaimPhotoDTO extends BaseDTO {

    private String serverPath;
    private String imageType;
    private String imageName;
    private String badServerPath;
    private String code;

    public ClaimPhotoDTO(String serverPath, String imageType, String imageName, String badServerPath, String code) {
        this.serverPath = serverPath;
        this.imageType = imageType;
        this.imageName = imageName;
        this.badServerPath = badServerPath;
        this.code = code;
    }

    public String getServerPath() {
        return serverPath == null ? "" : serverPath;
    }

    public String getImageType() {
        return imageType == null ? "" : imageType;
    }

    public String getBadServerPath() {
        return badServerPath == null ? "" : badServerPath;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

}
