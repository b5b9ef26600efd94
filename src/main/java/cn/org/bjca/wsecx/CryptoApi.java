/*
 * Declares the operations of a crypto module whose keys and certificates live in containers, each
 * addressed by a container name plus a key index. It covers RSA and SM2 key generation and import,
 * signing, verification, public-key encryption and private-key decryption. It also covers
 * triple-DES, Base64 conversion and certificate field lookup. Most operations declare a dedicated
 * checked exception per operation.
 */
package cn.org.bjca.wsecx;

import cn.org.bjca.wsecx.exceptions.DESedeDecryptException;
import cn.org.bjca.wsecx.exceptions.DESedeEncryptException;
import cn.org.bjca.wsecx.exceptions.GetCertInfoByOidException;
import cn.org.bjca.wsecx.exceptions.GetCertInfoException;
import cn.org.bjca.wsecx.exceptions.GetCertificateException;
import cn.org.bjca.wsecx.exceptions.KeyUseException;
import cn.org.bjca.wsecx.exceptions.ModuleLengthException;
import cn.org.bjca.wsecx.exceptions.P10Exception;
import cn.org.bjca.wsecx.exceptions.RSAKeyPairException;
import cn.org.bjca.wsecx.exceptions.RSAPriKeyDecryptException;
import cn.org.bjca.wsecx.exceptions.RSAPubKeyEncryptException;
import cn.org.bjca.wsecx.exceptions.RSASignException;
import cn.org.bjca.wsecx.exceptions.RSAVerifyException;
import cn.org.bjca.wsecx.exceptions.SM2KeyPairException;
import cn.org.bjca.wsecx.exceptions.SM2PriKeyDecryptException;
import cn.org.bjca.wsecx.exceptions.SM2PubKeyEncryptException;
import cn.org.bjca.wsecx.exceptions.SM2SignException;
import cn.org.bjca.wsecx.exceptions.SM2VerifyException;
import cn.org.bjca.wsecx.exceptions.SetCertificateException;

import java.io.IOException;

public interface CryptoApi {
    
    /**
     * Some values repeat across groups: 25 is both CERT_ATTR_ISSUER and DEFAULT_KEY_INDEX, 22 both
     * CERT_ATTR_SUBJECT and ERR_UNSUPPORTED_ALG, and 0 both RESULT_OK and KEY_USAGE_NONE. A number
     * alone therefore does not show which group it came from.
     */
    int CERT_ATTR_ISSUER = 25;
    int CERT_ATTR_PUBLIC_KEY = 0x1A;
    int CERT_ATTR_SERIAL = 0x1A;
    int CERT_ATTR_SUBJECT = 22;
    int CERT_ATTR_VALIDITY = 28;
    int DEFAULT_KEY_INDEX = 25;
    int ENCODE_MODE_BASE64 = 1;
    /**
     * The ERR_ codes occupy 10 to 17 and 21 to 24, none equal to RESULT_OK.
     */
    int ERR_BUFFER_SHORT = 11;
    int ERR_CERT_EXPIRED = 13;
    int ERR_CONTAINER = 24;
    int ERR_DECRYPT_FAILED = 17;
    int ERR_ENCRYPT_FAILED = 16;
    int ERR_IO = 23;
    int ERR_INVALID_PARAM = 10;
    int ERR_KEY_NOT_FOUND = 12;
    int ERR_NOT_INITIALIZED = 21;
    int ERR_SIGN_FAILED = 14;
    int ERR_UNSUPPORTED_ALG = 22;
    int ERR_VERIFY_FAILED = 15;
    int HASH_ALG_SHA256 = 2;
    int KEY_SIZE_1024 = 1024;
    int KEY_SIZE_2048 = 2048;
    int KEY_SIZE_4096 = 4096;
    int KEY_SIZE_512 = 512;
    int KEY_USAGE_NONE = 0;
    int RESULT_OK = 0;
    int SIGN_MODE_PKCS1 = 1;

    int checkModuleLength(byte[] modulus, int length);

    String buildP10Request(String containerName, int keyIndex) throws KeyUseException, P10Exception, IOException;
    
    int compareDigest(byte[] first, byte[] second, int length);
    
    String describeErrorCode(int errorCode);
    
    /**
     * infoType is a byte while the CERT_ATTR_ constants are int, so callers must cast. The
     * constants' values, 22 to 28, fit in a byte unchanged.
     */
    String getCertInfo(String cert, byte infoType) throws GetCertInfoException;
    
    String getCertInfoByOid(String cert, String oid) throws GetCertInfoByOidException;
    
    String getCertificate(String containerName, int keyIndex) throws GetCertificateException, KeyUseException, IOException;
    
    /**
     * Generation, import and setKeyData return an int and also declare checked exceptions, so
     * callers must handle both the returned value and the thrown path.
     */
    int generateRsaKeyPair(String containerName, int keyIndex, int keySize) throws RSAKeyPairException;
    
    int generateSm2KeyPair(String containerName, int keyIndex) throws SM2KeyPairException;
    
    int importCertificate(String containerName, int keyIndex, String cert) throws KeyUseException, SetCertificateException;
    
    int importRsaKeyPair(String containerName, int keyIndex, int keySize, byte[] keyData, int keyDataLength) throws KeyUseException, ModuleLengthException, RSAKeyPairException;
    
    void init();
    
    boolean isInitialized();
    
    boolean isReady();
    
    /**
     * signWithRsa and signWithSm2 take the same parameters. hashAlg is an int such as
     * HASH_ALG_SHA256, and the signature comes back as a String.
     */
    String signWithRsa(String containerName, int keyIndex, byte[] data, int hashAlg) throws KeyUseException, RSASignException, IOException;
    
    String signWithSm2(String containerName, int keyIndex, byte[] data, int hashAlg) throws KeyUseException, SM2SignException, IOException;
    
    int setKeyData(String containerName, int keyIndex, byte[] firstKey, byte[] secondKey) throws KeyUseException;

    String encodeBase64(byte[] data);

    byte[] decodeBase64(String data);

    boolean isValidData(byte[] data);

    boolean verifyDataSignature(String cert, byte[] data);

    boolean verifySm2Signature(byte[] data, String cert, int type, String signature) throws SM2VerifyException, IOException;

    boolean verifyRsaSignature(byte[] data, String cert, int type, String signature) throws RSAVerifyException, IOException;

    String encryptWithSm2Pub(byte[] data, String cert) throws SM2PubKeyEncryptException;

    String encryptWithRsaPub(byte[] data, String cert) throws RSAPubKeyEncryptException;

    /**
     * encryptDesede returns a String and decryptDesede accepts one, so the ciphertext crosses this
     * interface as text. Decrypting needs the same key and iv used to encrypt.
     */
    String encryptDesede(byte[] data, byte[] key, byte[] iv) throws DESedeEncryptException;


    byte[] decryptWithSm2Pri(String name, String alias, int keyIndex) throws KeyUseException, SM2PriKeyDecryptException, IOException;

    byte[] decryptWithRsaPri(String name, String alias, int keyIndex) throws KeyUseException, RSAPriKeyDecryptException, IOException;

    byte[] decryptDesede(String data, byte[] key, byte[] iv) throws DESedeDecryptException;
}
