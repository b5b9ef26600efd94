/*
 * Stand-in for the BJCA AnySign signature kind (cn.org.bjca.anysign.android.api.core.domain.SignatureType).
 */
package cn.org.bjca.anysign.android.api.core.domain;

public enum SignatureType {
    SIGN_TYPE_SIGN
}
