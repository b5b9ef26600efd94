/*
 * Stand-in for the message digest type of the BJCA crypto library (cn.org.bjca.lib.crypto),
 * the common type of its SHA digests that the random source takes.
 */
package cn.org.bjca.lib.crypto;

public interface Digest {

    int getDigestSize();

    void update(byte in);

    void update(byte[] in, int off, int len);

    /** Writes the digest at out[outOff] and resets; returns the digest size. */
    int doFinal(byte[] out, int outOff);

    void reset();
}
