/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.GetCertInfoException:
 * reading a certificate field failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class GetCertInfoException extends Exception {

    public GetCertInfoException(String message, Throwable cause) {
        super(message, cause);
    }
}
