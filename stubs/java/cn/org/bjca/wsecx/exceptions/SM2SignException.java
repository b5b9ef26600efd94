/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.SM2SignException:
 * SM2 signing failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class SM2SignException extends Exception {

    public SM2SignException(String message) {
        super(message);
    }

    public SM2SignException(String message, Throwable cause) {
        super(message, cause);
    }
}
