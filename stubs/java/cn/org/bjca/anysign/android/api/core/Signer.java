/*
 * Stand-in for the BJCA AnySign signer (cn.org.bjca.anysign.android.api.core.Signer): name, card
 * number and card type.
 */
package cn.org.bjca.anysign.android.api.core;

public class Signer {

    public enum SignerCardType {
        TYPE_IDENTITY_CARD
    }

    private final String name;
    private final String cardNumber;
    private final SignerCardType cardType;

    public Signer(String name, String cardNumber, SignerCardType cardType) {
        this.name = name;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
    }
}
