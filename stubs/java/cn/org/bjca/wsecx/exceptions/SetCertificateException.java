/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.SetCertificateException:
 * storing a certificate failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class SetCertificateException extends Exception {

    public SetCertificateException(String message) {
        super(message);
    }

    public SetCertificateException(String message, Throwable cause) {
        super(message, cause);
    }
}
