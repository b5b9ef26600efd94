/*
 * Stand-in for the Megvii ID-card quality result bean (idcardquality.bean.IDCardAttr); the app
 * uses only its card-side enum.
 */
package com.megvii.idcardquality.bean;

public class IDCardAttr {

    public enum IDCardSide {
        IDCARD_SIDE_FRONT,
        IDCARD_SIDE_BACK
    }
}
