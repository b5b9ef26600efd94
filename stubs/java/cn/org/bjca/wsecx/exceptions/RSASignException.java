/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.RSASignException:
 * RSA signing failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSASignException extends Exception {

    public RSASignException(String message) {
        super(message);
    }

    public RSASignException(String message, Throwable cause) {
        super(message, cause);
    }
}
