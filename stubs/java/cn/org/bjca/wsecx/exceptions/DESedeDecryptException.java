/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.DESedeDecryptException:
 * triple-DES decryption failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class DESedeDecryptException extends Exception {

    public DESedeDecryptException(String message) {
        super(message);
    }

    public DESedeDecryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
