/*
 * Stand-in for the BJCA wsecx exception cn.org.bjca.wsecx.exceptions.Base64DecodeException:
 * the text is not valid Base64. Unchecked, since the decode calls declare no exception.
 */
package cn.org.bjca.wsecx.exceptions;

public class Base64DecodeException extends IllegalArgumentException {

    public Base64DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
