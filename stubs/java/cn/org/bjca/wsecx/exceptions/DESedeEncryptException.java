/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.DESedeEncryptException:
 * triple-DES encryption failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class DESedeEncryptException extends Exception {

    public DESedeEncryptException(String message) {
        super(message);
    }

    public DESedeEncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
