/*
 * Stand-in for the BJCA wsecx crypto engine (cn.org.bjca.wsecx.crypto.CryptoHelper), built on the
 * JDK (java.security, javax.crypto): RSA key pairs (X.509 public / PKCS#8 private encodings),
 * RSA signing (SHA-1 or SHA-256), RSA PKCS#1 encryption, triple-DES (CBC, or ECB without IV, PKCS#5
 * padding), PIN key derivation (first 24 bytes of SHA-256), Base64 and X.509 certificate fields.
 * The JDK has no SM2 and no PKCS#10 builder, so the SM2 operations and buildP10Bytes fail with
 * NoSuchAlgorithmException. Error codes are those of SoftDevice.
 */
package cn.org.bjca.wsecx.crypto;

import android.util.Base64;

import cn.org.bjca.base.util.codec.KeyRecordCodec;
import cn.org.bjca.wsecx.exceptions.Base64DecodeException;
import cn.org.bjca.wsecx.store.ContainerStore;
import cn.org.bjca.wsecx.store.record.KeyPairRecord;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    public static final Object PUBLIC_KEY_KEY = "publicKey";
    public static final Object PRIVATE_KEY_KEY = "privateKey";

    private static final int RESULT_OK = 0;
    private static final int ERR_OPERATION_FAILED = 22;

    private static final byte CERT_SUBJECT = 22;
    private static final byte CERT_ISSUER = 25;
    private static final byte CERT_SERIAL = 26;
    private static final byte CERT_VALIDITY = 28;

    private static final CryptoHelper INSTANCE = new CryptoHelper();

    private CryptoHelper() {
    }

    public static CryptoHelper getInstance() {
        return INSTANCE;
    }

    /** Triple-DES key from a PIN: the first 24 bytes of SHA-256 over its UTF-8 bytes. */
    public byte[] deriveKey(char[] pin) {
        ByteBuffer bb = Charset.forName("UTF-8").encode(CharBuffer.wrap(pin));
        byte[] bytes = new byte[bb.remaining()];
        bb.get(bytes);
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(bytes), 24);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Bytes from index from (inclusive) to to (exclusive); null when a is null or too short. */
    public byte[] copyRange(byte[] a, int from, int to) {
        if (a == null || a.length < to) {
            return null;
        }
        return Arrays.copyOfRange(a, from, to);
    }

    private static Cipher desede(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        byte[] k = key;
        if (key.length == 16) {
            // two-key triple DES: K1 K2 K1
            k = new byte[24];
            System.arraycopy(key, 0, k, 0, 16);
            System.arraycopy(key, 0, k, 16, 8);
        }
        SecretKeySpec spec = new SecretKeySpec(k, "DESede");
        Cipher cipher;
        if (iv == null) {
            cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, spec);
        } else {
            cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(mode, spec, new IvParameterSpec(iv));
        }
        return cipher;
    }

    public byte[] desEncrypt(byte[] data, byte[] key, byte[] iv) {
        try {
            return desede(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DESede encrypt failed", e);
        }
    }

    /** Decrypts; null when the key does not fit the data (wrong key or damaged data). */
    public byte[] desDecrypt(byte[] data, byte[] key, byte[] iv) {
        try {
            return desede(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public byte[] buildP10Bytes(int keyState, byte[] publicKey, byte[] privateKey, String cn, String o,
                                String ou, String l, String st) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("PKCS#10 request building is not available");
    }

    public boolean isValidAlias(int alias) {
        return alias >= 0 && alias <= 9;
    }

    public Hashtable generateSm2Keys() throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("SM2 is not available");
    }

    public Hashtable generateRsaKeys(int bits) throws NoSuchAlgorithmException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(bits);
        KeyPair kp = kpg.generateKeyPair();
        Hashtable<Object, byte[]> keys = new Hashtable<Object, byte[]>();
        keys.put(PUBLIC_KEY_KEY, kp.getPublic().getEncoded());
        keys.put(PRIVATE_KEY_KEY, kp.getPrivate().getEncoded());
        return keys;
    }

    private static X509Certificate certificate(byte[] cert) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert));
    }

    public boolean isSupportedCertificate(byte[] cert) {
        if (cert == null) {
            return false;
        }
        try {
            certificate(cert);
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    /**
     * Stores an RSA key pair (X.509 public key, PKCS#8 private key) in a container, the private
     * key encrypted under the PIN as SoftDevice does; returns 0 or 22.
     */
    public int storeKeyData(String alias, int keyUse, byte[] publicKey, byte[] privateKey,
                            ContainerStore store, char[] pin) {
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            kf.generatePublic(new X509EncodedKeySpec(publicKey));
            kf.generatePrivate(new PKCS8EncodedKeySpec(privateKey));
        } catch (Exception e) {
            return ERR_OPERATION_FAILED;
        }
        byte[] key = deriveKey(pin);
        KeyPairRecord record = new KeyPairRecord();
        record.setKeyType(1);
        record.setKeyUse(keyUse);
        record.setPublicKey(publicKey);
        record.setPrivateKey(desEncrypt(privateKey, key, copyRange(key, 0, 8)));
        return store.saveKeyPair(alias, KeyRecordCodec.serialize(record), null) ? RESULT_OK : ERR_OPERATION_FAILED;
    }

    public String describeErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return "OK";
            case 10:
                return "PIN is empty or of wrong length";
            case 11:
                return "wrong PIN";
            case 12:
                return "invalid parameter";
            case 13:
                return "PIN locked";
            case 14:
                return "invalid container index";
            case 15:
                return "invalid key use";
            case 16:
                return "unsupported RSA modulus length";
            case 21:
                return "not logged in";
            case 22:
                return "operation failed";
            case 25:
                return "device not initialized";
            default:
                return "error " + errorCode;
        }
    }

    /** Subject (22), issuer (25), serial number in hex (26) or validity (28) of a certificate. */
    public byte[] getCertInfo(byte[] cert, byte type) throws CertificateException {
        X509Certificate c = certificate(cert);
        String value;
        switch (type) {
            case CERT_SUBJECT:
                value = c.getSubjectX500Principal().getName();
                break;
            case CERT_ISSUER:
                value = c.getIssuerX500Principal().getName();
                break;
            case CERT_SERIAL:
                value = c.getSerialNumber().toString(16);
                break;
            case CERT_VALIDITY:
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
                value = f.format(c.getNotBefore()) + "-" + f.format(c.getNotAfter());
                break;
            default:
                throw new IllegalArgumentException("unknown certificate field " + type);
        }
        return value.getBytes(Charset.forName("UTF-8"));
    }

    /** The DER value of the certificate extension with that OID, in hex; null when absent. */
    public String getCertInfoByOid(byte[] cert, String oid) throws CertificateException {
        byte[] ext = certificate(cert).getExtensionValue(oid);
        if (ext == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : ext) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public byte[] signSm2(byte[] data, byte[] privateKey, byte[] publicKey) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("SM2 is not available");
    }

    public byte[] encryptSm2(byte[] data, byte[] publicKey) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("SM2 is not available");
    }

    public byte[] decryptSm2(byte[] data, byte[] privateKey) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("SM2 is not available");
    }

    public boolean verifySm2(byte[] data, byte[] signature, byte[] publicKey) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("SM2 is not available");
    }

    /** The public key of a certificate; other data is taken as the key itself. */
    public byte[] parseSm2PublicKey(byte[] data) {
        return publicKeyOf(data);
    }

    /** The public key of a certificate; other data is taken as the X.509 key itself. */
    public byte[] parseRsaPublicKey(byte[] data) {
        return publicKeyOf(data);
    }

    private static byte[] publicKeyOf(byte[] data) {
        try {
            return certificate(data).getPublicKey().getEncoded();
        } catch (CertificateException e) {
            return data;
        }
    }

    private static PrivateKey rsaPrivate(byte[] key) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
    }

    private static PublicKey rsaPublic(byte[] key) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
    }

    /** RSA signature with SHA-1 (sha1 true) or SHA-256. */
    public byte[] signRsa(byte[] data, byte[] privateKey, boolean sha1) throws GeneralSecurityException {
        Signature s = Signature.getInstance(sha1 ? "SHA1withRSA" : "SHA256withRSA");
        s.initSign(rsaPrivate(privateKey));
        s.update(data);
        return s.sign();
    }

    public byte[] encryptRsa(byte[] data, byte[] publicKey) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, rsaPublic(publicKey));
        return c.doFinal(data);
    }

    public byte[] decryptRsa(byte[] data, byte[] privateKey) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, rsaPrivate(privateKey));
        return c.doFinal(data);
    }

    /** True when the signature verifies as SHA-256 or SHA-1 RSA. */
    public boolean verifyRsa(byte[] data, byte[] signature, byte[] publicKey) throws GeneralSecurityException {
        PublicKey key = rsaPublic(publicKey);
        for (String alg : new String[]{"SHA256withRSA", "SHA1withRSA"}) {
            Signature s = Signature.getInstance(alg);
            s.initVerify(key);
            s.update(data);
            if (s.verify(signature)) {
                return true;
            }
        }
        return false;
    }

    public byte[] encodeBase64(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public byte[] decodeBase64(byte[] data) {
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new Base64DecodeException("bad Base64 data", e);
        }
    }
}
