/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.RSAVerifyException:
 * RSA signature verification failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSAVerifyException extends Exception {

    public RSAVerifyException(String message) {
        super(message);
    }

    public RSAVerifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
