/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.RSAPriKeyDecryptException:
 * RSA private-key decryption failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSAPriKeyDecryptException extends Exception {

    public RSAPriKeyDecryptException(String message) {
        super(message);
    }

    public RSAPriKeyDecryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
