/*
 * Stand-in for the BJCA AnySign original document (cn.org.bjca.anysign.android.api.core.OriginalContent):
 * content type, document bytes and business id. With no signature pad here nothing is signed, so
 * none of them is kept.
 */
package cn.org.bjca.anysign.android.api.core;

public class OriginalContent {

    public OriginalContent(int contentType, byte[] content, String businessId) {
    }
}
