/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.P10Exception:
 * building a PKCS#10 request failed.
 */
package cn.org.bjca.wsecx.exceptions;

public class P10Exception extends Exception {

    public P10Exception(String message) {
        super(message);
    }

    public P10Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
