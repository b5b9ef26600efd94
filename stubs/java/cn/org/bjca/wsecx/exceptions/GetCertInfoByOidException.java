/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.GetCertInfoByOidException:
 * reading a certificate field by OID failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class GetCertInfoByOidException extends Exception {

    public GetCertInfoByOidException(String message, Throwable cause) {
        super(message, cause);
    }
}
