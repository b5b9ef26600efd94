/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.KeyUseException:
 * an unknown key use was given.
 */
package cn.org.bjca.wsecx.exceptions;

public class KeyUseException extends Exception {

    public KeyUseException(String message) {
        super(message);
    }
}
