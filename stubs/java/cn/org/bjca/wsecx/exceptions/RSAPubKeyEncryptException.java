/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.RSAPubKeyEncryptException:
 * RSA public-key encryption failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSAPubKeyEncryptException extends Exception {

    public RSAPubKeyEncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
