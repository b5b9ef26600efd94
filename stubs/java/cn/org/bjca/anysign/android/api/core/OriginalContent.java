/*
 * Stand-in for the BJCA AnySign original document (cn.org.bjca.anysign.android.api.core.OriginalContent):
 * content type, document bytes and business id.
 */
package cn.org.bjca.anysign.android.api.core;

public class OriginalContent {

    private final int contentType;
    private final byte[] content;
    private final String businessId;

    public OriginalContent(int contentType, byte[] content, String businessId) {
        this.contentType = contentType;
        this.content = content;
        this.businessId = businessId;
    }
}
