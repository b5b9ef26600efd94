/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.SM2PriKeyDecryptException:
 * SM2 private-key decryption failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class SM2PriKeyDecryptException extends Exception {

    public SM2PriKeyDecryptException(String message) {
        super(message);
    }

    public SM2PriKeyDecryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
