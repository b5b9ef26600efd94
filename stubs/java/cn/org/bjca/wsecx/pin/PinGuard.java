/*
 * Stand-in for the BJCA wsecx PIN guard (cn.org.bjca.wsecx.pin.PinGuard). The PIN is kept as its
 * SHA-256 hash in the container store; each wrong try is counted, and after 10 the store is
 * locked until unlock() resets the count.
 */
package cn.org.bjca.wsecx.pin;

import cn.org.bjca.wsecx.store.ContainerStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PinGuard {

    private static final int MAX_TRIES = 10;

    private final ContainerStore store;

    public PinGuard(ContainerStore store) {
        this.store = store;
    }

    private static byte[] hash(byte[] pin) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(pin);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True while no PIN has been set. */
    public boolean isNotInitialized() {
        return store.getPinHash() == null;
    }

    public boolean isLocked() {
        return store.getFailCount() >= MAX_TRIES;
    }

    public int getFailCount() {
        return store.getFailCount();
    }

    /** Checks the PIN: a match resets the failure count, a mismatch adds one failure. */
    public boolean verifyPin(byte[] pin) {
        byte[] stored = store.getPinHash();
        if (pin == null || stored == null) {
            return false;
        }
        if (MessageDigest.isEqual(stored, hash(pin))) {
            store.setFailCount(0);
            return true;
        }
        store.setFailCount(store.getFailCount() + 1);
        return false;
    }

    public void setPin(byte[] pin) {
        store.setPinHash(hash(pin));
        store.setFailCount(0);
    }

    /** Clears the failure count, which lifts a lock. */
    public void unlock() {
        store.setFailCount(0);
    }

    /** Re-reads the key containers from storage. */
    public void loadKeys() {
        store.reload();
    }

    /** Fails with IllegalStateException while the store is locked. */
    public void checkState() {
        if (isLocked()) {
            throw new IllegalStateException("PIN locked after " + MAX_TRIES + " wrong tries");
        }
    }
}
