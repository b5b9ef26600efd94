/*
 * Stand-in for the BJCA AnySign signature object (cn.org.bjca.anysign.android.api.core.SignatureObj):
 * its index, rule and signer, with the signature and dialog sizes as public fields.
 */
package cn.org.bjca.anysign.android.api.core;

public class SignatureObj {

    public Signer Signer;
    public SignRule SignRule;
    public float single_height;
    public float single_width;
    public int single_dialog_height;
    public int single_dialog_width;

    private final int index;

    public SignatureObj(int index, SignRule signRule, Signer signer) {
        this.index = index;
        this.SignRule = signRule;
        this.Signer = signer;
    }

    int getIndex() {
        return index;
    }
}
