/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.RSAKeyPairException:
 * creating or storing an RSA key pair failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class RSAKeyPairException extends Exception {

    public RSAKeyPairException(String message, Throwable cause) {
        super(message, cause);
    }
}
