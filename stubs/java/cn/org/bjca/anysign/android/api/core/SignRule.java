/*
 * Stand-in for the BJCA AnySign placement rule (cn.org.bjca.anysign.android.api.core.SignRule);
 * the app uses keyword placement: keyword, alignment, page index and x/y offsets. With no
 * signature pad here no signature is placed, so the rule keeps none of them.
 */
package cn.org.bjca.anysign.android.api.core;

public class SignRule {

    public enum SignRuleType {
        TYPE_KEY_WORD
    }

    public static class KWRule {

        public enum SigAlignMethod {
            to_right_of_keyword
        }

        public KWRule(String keyword, SigAlignMethod alignMethod, int pageIndex, int offsetX, int offsetY) {
        }
    }

    private SignRule() {
    }

    public static SignRule getInstance(SignRuleType type) {
        return new SignRule();
    }

    public void setKWRule(KWRule kwRule) {
    }
}
