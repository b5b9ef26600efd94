/*
 * Stand-in for the BJCA AnySign build settings (cn.org.bjca.anysign.android.api.core.domain.AnySignBuild):
 * the default certificate encryption algorithm.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public class AnySignBuild {

    public static String Default_Cert_EncAlg = "RSA";
}
