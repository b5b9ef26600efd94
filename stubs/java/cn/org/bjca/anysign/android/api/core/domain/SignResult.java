/*
 * Stand-in for the BJCA AnySign signature result (cn.org.bjca.anysign.android.api.core.domain.SignResult):
 * the captured signature image and the index of its signature object.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

public class SignResult {

    public Bitmap signature;
    public int signIndex;
}
