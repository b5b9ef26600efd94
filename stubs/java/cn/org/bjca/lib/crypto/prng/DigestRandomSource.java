/*
 * Stand-in for the hash-based random source of the BJCA crypto library
 * (cn.org.bjca.lib.crypto.prng.DigestRandomSource). It keeps a seed and a state, each one digest
 * long. Seed material is hashed into the seed; output bytes are taken from the state, which is
 * re-hashed from a counter, itself and the seed whenever it is used up; every 10 states the seed
 * is re-hashed as well.
 */
package cn.org.bjca.lib.crypto.prng;

import cn.org.bjca.lib.crypto.Digest;

public class DigestRandomSource {

    private static final long RESEED_INTERVAL = 10;

    private final Digest digest;
    private final byte[] seed;
    private final byte[] state;
    private int stateOff;
    private long seedCounter = 1;
    private long stateCounter = 1;

    public DigestRandomSource(Digest digest) {
        this.digest = digest;
        this.seed = new byte[digest.getDigestSize()];
        this.state = new byte[digest.getDigestSize()];
        this.stateOff = state.length;
    }

    public void addSeed(byte[] in) {
        synchronized (this) {
            digest.update(in, 0, in.length);
            digest.update(seed, 0, seed.length);
            digest.doFinal(seed, 0);
        }
    }

    public void addSeed(long in) {
        synchronized (this) {
            addCounter(in);
            digest.update(seed, 0, seed.length);
            digest.doFinal(seed, 0);
        }
    }

    public void nextBytes(byte[] bytes) {
        synchronized (this) {
            for (int i = 0; i < bytes.length; i++) {
                if (stateOff == state.length) {
                    generateState();
                }
                bytes[i] = state[stateOff++];
            }
        }
    }

    private void generateState() {
        addCounter(stateCounter++);
        digest.update(state, 0, state.length);
        digest.update(seed, 0, seed.length);
        digest.doFinal(state, 0);
        stateOff = 0;
        if (stateCounter % RESEED_INTERVAL == 0) {
            digest.update(seed, 0, seed.length);
            addCounter(seedCounter++);
            digest.doFinal(seed, 0);
        }
    }

    private void addCounter(long value) {
        for (int i = 0; i < 8; i++) {
            digest.update((byte) value);
            value >>>= 8;
        }
    }
}
