/*
 * Stand-in for the BJCA AnySign signer (cn.org.bjca.anysign.android.api.core.Signer): name, card
 * number and card type. With no signature pad here nothing is signed, so none of them is kept.
 */
package cn.org.bjca.anysign.android.api.core;

public class Signer {

    public enum SignerCardType {
        TYPE_IDENTITY_CARD
    }

    public Signer(String name, String cardNumber, SignerCardType cardType) {
    }
}
