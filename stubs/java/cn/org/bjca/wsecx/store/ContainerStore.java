/*
 * Stand-in for the BJCA wsecx soft key container store (cn.org.bjca.wsecx.store.ContainerStore).
 * Containers are key pair records (see KeyRecordCodec) addressed by container name and key use,
 * kept in private shared preferences together with the PIN state PinGuard uses: the PIN hash and
 * the count of failed PIN tries. Reads go through an in-memory copy that reload() refreshes.
 */
package cn.org.bjca.wsecx.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.org.bjca.base.util.codec.KeyRecordCodec;
import cn.org.bjca.wsecx.store.record.KeyPairRecord;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

public class ContainerStore {

    private static final String PREFS = "bjca_wsecx_containers";
    private static final String CONTAINER_PREFIX = "kp:";
    private static final String KEY_PIN_HASH = "pin_hash";
    private static final String KEY_FAIL_COUNT = "pin_fail_count";

    /** Key state: no key pair in the container. */
    public static final int STATE_EMPTY = 0;
    /** Key state: a key pair without a certificate. */
    public static final int STATE_KEY_PAIR = 1;
    /** Key state: a key pair with its certificate. */
    public static final int STATE_CERTIFIED = 2;

    private final SharedPreferences prefs;
    private final HashMap<String, byte[]> containers = new HashMap<String, byte[]>();

    public ContainerStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        reload();
    }

    private static String containerKey(String alias, int keyUse) {
        return alias + ":" + keyUse;
    }

    /** Re-reads every container from storage. */
    public synchronized void reload() {
        containers.clear();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getKey().startsWith(CONTAINER_PREFIX) && e.getValue() instanceof String) {
                containers.put(e.getKey().substring(CONTAINER_PREFIX.length()),
                        Base64.decode((String) e.getValue(), Base64.NO_WRAP));
            }
        }
    }

    public synchronized byte[] getKeyPairData(String alias, int keyUse) {
        return containers.get(containerKey(alias, keyUse));
    }

    public synchronized int getKeyState(String alias, int keyUse) {
        byte[] data = containers.get(containerKey(alias, keyUse));
        if (data == null) {
            return STATE_EMPTY;
        }
        return KeyRecordCodec.parse(data).getCertificate() != null ? STATE_CERTIFIED : STATE_KEY_PAIR;
    }

    /**
     * Stores a serialized key pair record under the container name and the record's key use;
     * a non-null certificate is stored with it.
     */
    public synchronized boolean saveKeyPair(String alias, byte[] recordData, byte[] certificate) {
        KeyPairRecord record = KeyRecordCodec.parse(recordData);
        if (certificate != null) {
            record.setCertificate(certificate);
        }
        return put(containerKey(alias, record.getKeyUse()), KeyRecordCodec.serialize(record));
    }

    public synchronized boolean saveCertificate(String alias, int keyUse, byte[] certificate) {
        KeyPairRecord record = KeyRecordCodec.parse(containers.get(containerKey(alias, keyUse)));
        record.setKeyUse(keyUse);
        record.setCertificate(certificate);
        return put(containerKey(alias, keyUse), KeyRecordCodec.serialize(record));
    }

    private boolean put(String key, byte[] data) {
        boolean saved = prefs.edit()
                .putString(CONTAINER_PREFIX + key, Base64.encodeToString(data, Base64.NO_WRAP))
                .commit();
        if (saved) {
            containers.put(key, data);
        }
        return saved;
    }

    /** Removes every container and the PIN state. */
    public synchronized void clear() {
        prefs.edit().clear().commit();
        containers.clear();
    }

    /** Every container as "name:keyUse" to its serialized record. */
    public synchronized HashMap getContainerMap() {
        return new HashMap<String, byte[]>(containers);
    }

    /** A key store holding the certificate of every container that has one. */
    public synchronized KeyStore toKeyStore(char[] pin) {
        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, pin);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (Map.Entry<String, byte[]> e : containers.entrySet()) {
                byte[] cert = KeyRecordCodec.parse(e.getValue()).getCertificate();
                if (cert != null) {
                    ks.setCertificateEntry(e.getKey(), cf.generateCertificate(new ByteArrayInputStream(cert)));
                }
            }
            return ks;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("key store not available", e);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("key store not available", e);
        }
    }

    public synchronized byte[] getPinHash() {
        String s = prefs.getString(KEY_PIN_HASH, null);
        return s == null ? null : Base64.decode(s, Base64.NO_WRAP);
    }

    public synchronized void setPinHash(byte[] hash) {
        prefs.edit().putString(KEY_PIN_HASH, Base64.encodeToString(hash, Base64.NO_WRAP)).commit();
    }

    public synchronized int getFailCount() {
        return prefs.getInt(KEY_FAIL_COUNT, 0);
    }

    public synchronized void setFailCount(int count) {
        prefs.edit().putInt(KEY_FAIL_COUNT, count).commit();
    }
}
