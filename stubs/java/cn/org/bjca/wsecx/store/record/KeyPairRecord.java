/*
 * Stand-in for the BJCA wsecx key container record (cn.org.bjca.wsecx.store.record.KeyPairRecord):
 * key type (1 RSA, 2 SM2), key use (1 sign, 2 exchange), public key, PIN-encrypted private key
 * and certificate.
 */
package cn.org.bjca.wsecx.store.record;

public class KeyPairRecord {

    private int keyType;
    private int keyUse;
    private byte[] publicKey;
    private byte[] privateKey;
    private byte[] certificate;

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getKeyUse() {
        return keyUse;
    }

    public void setKeyUse(int keyUse) {
        this.keyUse = keyUse;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(byte[] privateKey) {
        this.privateKey = privateKey;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }
}
