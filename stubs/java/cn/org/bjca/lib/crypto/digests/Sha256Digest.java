/*
 * Stand-in for the SHA-256 digest of the BJCA crypto library (cn.org.bjca.lib.crypto.digests.Sha256Digest),
 * computed by the JDK.
 */
package cn.org.bjca.lib.crypto.digests;

public class Sha256Digest extends JdkDigest {

    public Sha256Digest() {
        super("SHA-256");
    }
}
