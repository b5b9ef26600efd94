/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.SM2VerifyException:
 * SM2 signature verification failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class SM2VerifyException extends Exception {

    public SM2VerifyException(String message) {
        super(message);
    }

    public SM2VerifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
