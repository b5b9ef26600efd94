/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.GetCertificateException:
 * reading a stored certificate failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class GetCertificateException extends Exception {

    public GetCertificateException(String message) {
        super(message);
    }

    public GetCertificateException(String message, Throwable cause) {
        super(message, cause);
    }
}
