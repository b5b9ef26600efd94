/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.SM2KeyPairException:
 * creating or storing an SM2 key pair failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class SM2KeyPairException extends Exception {

    public SM2KeyPairException(String message, Throwable cause) {
        super(message, cause);
    }
}
