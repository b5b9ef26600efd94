/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.SM2PubKeyEncryptException:
 * SM2 public-key encryption failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class SM2PubKeyEncryptException extends Exception {

    public SM2PubKeyEncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
