/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.ModuleLengthException:
 * an unsupported RSA modulus length was given.
 */
package cn.org.bjca.wsecx.exceptions;

public class ModuleLengthException extends Exception {

    public ModuleLengthException(String message) {
        super(message);
    }
}
