/*
 * Stand-in for the SHA-1 digest of the BJCA crypto library (cn.org.bjca.lib.crypto.digests.Sha1Digest),
 * computed by the JDK.
 */
package cn.org.bjca.lib.crypto.digests;

public class Sha1Digest extends JdkDigest {

    public Sha1Digest() {
        super("SHA-1");
    }
}
