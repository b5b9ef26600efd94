/*
 * Part of the stand-in for the BJCA crypto library digests: a Digest computed by the JDK's
 * java.security.MessageDigest for the named algorithm.
 */
package cn.org.bjca.lib.crypto.digests;

import cn.org.bjca.lib.crypto.Digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

abstract class JdkDigest implements Digest {

    private final MessageDigest md;

    JdkDigest(String algorithm) {
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm + " not available", e);
        }
    }

    @Override
    public int getDigestSize() {
        return md.getDigestLength();
    }

    @Override
    public void update(byte in) {
        md.update(in);
    }

    @Override
    public void update(byte[] in, int off, int len) {
        md.update(in, off, len);
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        byte[] hash = md.digest();
        System.arraycopy(hash, 0, out, outOff, hash.length);
        return hash.length;
    }

    @Override
    public void reset() {
        md.reset();
    }
}
