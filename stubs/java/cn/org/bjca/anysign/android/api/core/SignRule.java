/*
 * Stand-in for the BJCA AnySign placement rule (cn.org.bjca.anysign.android.api.core.SignRule);
 * the app uses keyword placement: keyword, alignment, page index and x/y offsets.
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

        private final String keyword;
        private final SigAlignMethod alignMethod;
        private final int pageIndex;
        private final int offsetX;
        private final int offsetY;

        public KWRule(String keyword, SigAlignMethod alignMethod, int pageIndex, int offsetX, int offsetY) {
            this.keyword = keyword;
            this.alignMethod = alignMethod;
            this.pageIndex = pageIndex;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    private final SignRuleType type;
    private KWRule kwRule;

    private SignRule(SignRuleType type) {
        this.type = type;
    }

    public static SignRule getInstance(SignRuleType type) {
        return new SignRule(type);
    }

    public void setKWRule(KWRule kwRule) {
        this.kwRule = kwRule;
    }
}
