/*
 * Acts as a software key device: key pairs and certificates live in a ContainerStore under an
 * alias and a key use, and every stored private key is encrypted with a key derived from the
 * user's PIN. A login step must come first: checkModuleLength checks the PIN through PinGuard,
 * then caches it in `pin` and sets `loggedIn`. Signing, private-key decryption, P10 building and
 * key generation need that login, because they decrypt or encrypt private keys with the cached
 * PIN. The shared CryptoHelper does the actual cryptography and Base64 work. The methods taking an
 * int index check that it lies in 0..9 and then call the matching String-alias method.
 */
package cn.org.bjca.wsecx;

import android.content.Context;

import cn.org.bjca.base.util.codec.KeyRecordCodec;
import cn.org.bjca.wsecx.crypto.CryptoHelper;
import cn.org.bjca.wsecx.exceptions.Base64DecodeException;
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
import cn.org.bjca.wsecx.pin.PinGuard;
import cn.org.bjca.wsecx.store.ContainerStore;
import cn.org.bjca.wsecx.store.record.KeyPairRecord;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class SoftDevice implements CryptoApi {
	/**
	 * Success code returned by the key generation and import methods; it has the same value as
	 * ERR_NONE.
	 */
	public final static int RESULT_OK2 = 0;
	/**
	 * Same value as KEY_USE_SIGN, so it passes the same key-use check.
	 */
	public final static int KEY_USE_SIGN_ONE = 1;
	/**
	 * isValidKeyUse accepts only this value and KEY_USE_EXCHANGE.
	 */
	public static final int KEY_USE_SIGN = 1;

	public static final int KEY_USE_EXCHANGE = 2;

	public static final int RSA_KEY_BITS_512 = 512;

	public static final int RSA_KEY_BITS_1024 = 1024;

	public static final int RSA_KEY_BITS_2048 = 2048;
	
	/**
	 * isValidModulusLength rejects this length, so generateRsaKeyPair returns ERR_MODULE_LENGTH
	 * for it.
	 */
	public static final int RSA_KEY_BITS_4096 = 4096;

	/**
	 * Together with the next three constants, this forms the set that isValidHashType and
	 * verifyRsaSignature accept.
	 */
	public static final int HASH_TYPE_22 = 22;

	public static final int HASH_TYPE_25 = 25;

	public static final int HASH_TYPE_26 = 26;

	/**
	 * The only hash type that signWithSm2 and verifySm2Signature accept.
	 */
	public static final int HASH_TYPE_SM3 = 27;

	/**
	 * Same value as HASH_TYPE_26, so it selects the same case wherever hash types are compared.
	 */
	public static final int HASH_TYPE_26_ALT = 26;

	/**
	 * Returned by checkModuleLength and compareDigest when the login or the PIN change succeeds.
	 */
	public static final int ERR_NONE = 0;

	/**
	 * Returned by compareDigest when the new PIN is null or not 4 to 16 bytes long.
	 * checkModuleLength also uses this value as the budget of ten failed attempts.
	 */
	public static final int ERR_PIN_NULL = 10;

	/**
	 * Returned by compareDigest when the old PIN is missing or fails verification, or when a
	 * stored key decrypts to null.
	 */
	public static final int ERR_PIN_WRONG = 11;

	/**
	 * Returned by checkModuleLength and compareDigest for any encryptWay other than 0.
	 */
	public static final int ERR_PARAM_INVALID = 12;

	/**
	 * Returned when PinGuard reports a lock, or when the failure count reaches the attempt budget.
	 */
	public static final int ERR_PIN_LOCKED = 13;

	/**
	 * Returned by genRsaKeyPairByIndex when CryptoHelper rejects the index.
	 */
	public static final int ERR_ALIAS = 14;

	/**
	 * Returned, not thrown, by the key generation methods when keyUse is neither 1 nor 2.
	 */
	public static final int ERR_KEY_USE = 15;

	public static final int ERR_MODULE_LENGTH = 16;

	public final static int ERR_CODE_17 = 17;

	/**
	 * Returned by generation and key-data methods that are called before a successful login.
	 */
	public static final int ERR_NOT_LOGGED_IN = 21;

	/**
	 * Returned when the container reports a failed save, or when a read or rewrite fails during a
	 * PIN change.
	 */
	public static final int ERR_OPERATION_FAILED = 22;

	public final static int ERR_CODE_23 = 23;

	public final static int ERR_CODE_24 = 24;

	/**
	 * Returned by checkModuleLength while PinGuard reports that no PIN has been set yet.
	 */
	public final static int ERR_NOT_INITIALIZED = 25;

	private static final String SOFT_VERSION = "Soft-2.0";

	/**
	 * Holds key-pair records and certificates by alias. The constructor creates it and init
	 * replaces it with a fresh store.
	 */
	private ContainerStore container = null;

	private Context context;

	/**
	 * The PIN from the last successful login or PIN change, as chars. decryptWithPin derives the
	 * private-key cipher key from it, and init resets it to null.
	 */
	private char[] pin = null;

	/**
	 * Gate for every operation that touches a private key. Only checkModuleLength and
	 * compareDigest set it to true.
	 */
	private boolean loggedIn = false;

	/**
	 * The shared CryptoHelper singleton, which does all hashing, cipher, signature and Base64
	 * work.
	 */
	private CryptoHelper crypto = null;

	/**
	 * Copies a[i..j) into a new array, so copyRange({1,2,3,4}, 1, 3) yields {2,3}. It returns null
	 * for a null source or when j is past the end. The language throws if i is greater than j or
	 * negative.
	 */
	private static byte[] copyRange(byte a[], int i, int j) {
		if (a == null)
			return null;
		if (a.length < j)
			return null;
		byte b[] = new byte[j - i];
		for (int l = 0, k = i; k < j; k++, l++)
			b[l] = a[k];

		return b;
	}

	// The key is derived from the PIN; its first 8 bytes serve as the IV.
	private static byte[] decryptWithPin(byte[] data, char[] pin) {
		// This is the inverse of encryptWithPin, so data encrypted under one PIN only decrypts
		// under that same PIN. compareDigest relies on this when it re-encrypts keys after a PIN
		// change.
		byte[] key = CryptoHelper.getInstance().deriveKey(pin);
		byte[] iv = CryptoHelper.getInstance().copyRange(key, 0, 8);
		data = CryptoHelper.getInstance().desDecrypt(data, key, iv);
		return data;
	}

	// The key is derived from the PIN; its first 8 bytes serve as the IV.
	private static byte[] encryptWithPin(byte[] data, char[] pin) {
		// The ciphertext returned here is what KeyPairRecord stores as the private key.
		byte[] key = CryptoHelper.getInstance().deriveKey(pin);
		byte[] iv = CryptoHelper.getInstance().copyRange(key, 0, 8);
		data = CryptoHelper.getInstance().desEncrypt(data, key, iv);
		return data;
	}

	/**
	 * Accepts 0 to 9 inclusive, the same ten alias slots that compareDigest walks when it
	 * re-encrypts keys.
	 */
	private static boolean isValidAlias(int alias) {
		return alias <= 9 && alias >= 0;
	}

	/**
	 * Decrypts the stored private key with the cached PIN. It then passes the slot's key state,
	 * both keys and fixed subject attribute strings to buildP10Bytes, and returns the request
	 * Base64-encoded. buildP10Request calls it only after checking the key state.
	 */
	private String buildP10(String alias, int keyUse) throws KeyUseException,
			P10Exception, IOException {
		if (!isValidKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error" + keyUse);
		}
		if (!this.loggedIn) {
			throw new P10Exception("Please do login first");
		}
		byte[] keyData = null;
		try {
			keyData = this.container.getKeyPairData(alias, keyUse);
		} catch (Exception e1) {
			throw new P10Exception("Get cert exception", e1);
		}
		// An empty slot ends here with a message naming the alias and key use.
		if (keyData == null) {
			throw new P10Exception("key pairs don't exist in:" + alias + ","
					+ keyUse);
		}
		// Turns the serialized container bytes back into a record whose private key is still
		// PIN-encrypted.
		KeyPairRecord keyPair = KeyRecordCodec.parse(keyData);

		byte[] privateKeyEncrypted = keyPair.getPrivateKey();
		byte[] publicKey = keyPair.getPublicKey();

		byte[] priv = null;
		try {
			priv = SoftDevice.decryptWithPin(privateKeyEncrypted, this.pin);
		} catch (Exception e1) {
			throw new P10Exception("DESedeDecrypt exception:" + e1.getMessage(),
					e1);
		}
		byte[] result = null;
		try {
			// The key state is read again from the container here; buildP10Request has already
			// required it to be 1 or 2.
			result = this.crypto.buildP10Bytes(this.container.getKeyState(
					alias, keyUse), publicKey, priv, "test_cn", "sample_org", "sample_org",
					"test_L", "test_ST");
		} catch (Exception e) {
			throw new P10Exception("P10 Exception:" + e.getMessage(), e);
		}
		return new String(this.crypto.encodeBase64(result));
	}

	/**
	 * Accepts only 1 and 2, the values of KEY_USE_SIGN and KEY_USE_EXCHANGE.
	 */
	private static boolean isValidKeyUse(int keyUse) {
		return (keyUse == 1) || (keyUse == 2);
	}

	/**
	 * Accepts only 512, 1024 and 2048 bits.
	 */
	private static boolean isValidModulusLength(int len) {
		return (len == 512) || (len == 1024) || (len == 2048);
	}

	/**
	 * Accepts the same four values as the switch in verifyRsaSignature.
	 */
	private static boolean isValidHashType(int hashType) {
		return (hashType == 22) || (hashType == 25)
				|| (hashType == 26) || (hashType == 27);
	}

	/**
	 * Unlike the other index wrappers, this one asks CryptoHelper to validate the index and
	 * returns ERR_ALIAS instead of throwing.
	 */
	public int genRsaKeyPairByIndex(int alias, int keyUse, int moduleLength)
			throws RSAKeyPairException {
		if (!this.crypto.isValidAlias(alias))
			return ERR_ALIAS;
		return this.generateRsaKeyPair(String.valueOf(alias), keyUse,
				moduleLength);
	}

	/**
	 * Throws for an index outside 0..9, then stores the certificate under the index written as a
	 * decimal string.
	 */
	public int setCertificateByIndex(int alias, int keyUse, String cert)
			throws KeyUseException, SetCertificateException {
		if (!isValidAlias(alias)) {
			throw new SetCertificateException("Wrong alias used:" + alias);
		}
		return this.importCertificate(String.valueOf(alias), keyUse, cert);
	}

	/**
	 * Rejects indexes outside 0..9 with SetCertificateException, then delegates to setKeyData.
	 */
	public int setKeyPairByIndex(int alias, int keyUse, byte[] publicKey,
			byte[] privateKey) throws KeyUseException,
			SetCertificateException {
		if (!isValidAlias(alias)) {
			throw new SetCertificateException("Wrong alias used:" + alias);
		}
		return this.setKeyData(String.valueOf(alias), keyUse, publicKey,
				privateKey);
	}

	@Override
	public int generateSm2KeyPair(String alias, int keyUse) throws SM2KeyPairException {
		if (!this.loggedIn) {
			return ERR_NOT_LOGGED_IN;
		}
		if (!isValidKeyUse(keyUse)) {
			return ERR_KEY_USE;
		}
		Hashtable keyPair = null;
		try {
			// The Hashtable holds the raw public and private keys under the CryptoHelper key
			// constants.
			keyPair = this.crypto.generateSm2Keys();
		} catch (Exception e) {
			throw new SM2KeyPairException("Create SM2Key Pair Exception:", e);
		}
		KeyPairRecord keyPairRecord = new KeyPairRecord();

		// This record gets key type 2, while generateRsaKeyPair writes 1, which lets the two kinds
		// of record be told apart.
		keyPairRecord.setKeyType(2);
		keyPairRecord.setKeyUse(keyUse);

		byte[] publicKey = (byte[]) keyPair.get(CryptoHelper.PUBLIC_KEY_KEY);

		keyPairRecord.setPublicKey(publicKey);
		try {
			// The private key is encrypted with the cached login PIN before it is stored, so later
			// signing or decryption needs the same PIN to recover it.
			byte[] privateKeyEncrypted = encryptWithPin(
					(byte[]) keyPair.get(CryptoHelper.PRIVATE_KEY_KEY),
					this.pin);
			keyPairRecord.setPrivateKey(privateKeyEncrypted);
		} catch (Exception e) {
			throw new SM2KeyPairException("Encrypte RSA Key Exception:", e);
		}
		boolean result = false;
		try {
			// The record is serialized through KeyRecordCodec; the key use travels inside the
			// record, not as a separate argument.
			result = this.container.saveKeyPair(alias,
					KeyRecordCodec.serialize(keyPairRecord), null);
		} catch (Exception e) {
			throw new SM2KeyPairException("Set container Exception:", e);
		}
		return result ? RESULT_OK2 : ERR_OPERATION_FAILED;
	}

	
	@Override
	public int generateRsaKeyPair(String alias, int keyUse, int moduleLength)
			throws RSAKeyPairException {
		if (!this.loggedIn) {
			return ERR_NOT_LOGGED_IN;
		}
		if (!isValidModulusLength(moduleLength)) {
			return ERR_MODULE_LENGTH;
		}
		if (!isValidKeyUse(keyUse)) {
			return ERR_KEY_USE;
		}
		Hashtable keyPair = null;
		try {
			keyPair = this.crypto.generateRsaKeys(moduleLength);
		} catch (Exception e) {
			throw new RSAKeyPairException("Create RSAKey Pair Exception:", e);
		}
		KeyPairRecord keyPairRecord = new KeyPairRecord();

		keyPairRecord.setKeyType(1);
		keyPairRecord.setKeyUse(keyUse);

		byte[] publicKey = (byte[]) keyPair.get(CryptoHelper.PUBLIC_KEY_KEY);

		keyPairRecord.setPublicKey(publicKey);
		try {
			byte[] privateKeyEncrypted = encryptWithPin(
					(byte[]) keyPair.get(CryptoHelper.PRIVATE_KEY_KEY),
					this.pin);
			keyPairRecord.setPrivateKey(privateKeyEncrypted);
		} catch (Exception e) {
			throw new RSAKeyPairException("Encrypte RSA Key Exception:", e);
		}
		boolean result = false;
		try {
			result = this.container.saveKeyPair(alias,
					KeyRecordCodec.serialize(keyPairRecord), null);
		} catch (Exception e) {
			throw new RSAKeyPairException("Set container Exception:", e);
		}
		return result ? RESULT_OK2 : ERR_OPERATION_FAILED;
	}

	@Override
	public int importRsaKeyPair(String alias, int keyUse, int moduleLength,
			byte[] akId, int encryptWay) throws KeyUseException,
			ModuleLengthException, RSAKeyPairException {
		if (!isValidModulusLength(moduleLength))
			throw new ModuleLengthException("Module length error:"
					+ moduleLength);
		if (!isValidKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		if (!this.loggedIn) {
			return ERR_NOT_LOGGED_IN;
		}

		// PinGuard is unlocked, has its keys loaded and its state checked, in that order, before
		// any key is generated.
		PinGuard guard = new PinGuard(this.container);
		guard.unlock();
		guard.loadKeys();
		guard.checkState();

		// akId bytes become chars through the platform default charset; these chars, not the
		// cached login PIN, encrypt the new private key.
		char[] akIdChars = new String(akId).toCharArray();

		if (!isValidModulusLength(moduleLength)) {
			return ERR_MODULE_LENGTH;
		}
		Hashtable keyPair = null;
		try {
			keyPair = this.crypto.generateRsaKeys(moduleLength);
		} catch (Exception e) {
			throw new RSAKeyPairException("Create RSAKey pair Exception:", e);
		}
		KeyPairRecord keyPairRecord = new KeyPairRecord();

		keyPairRecord.setKeyUse(keyUse);

		byte[] publicKey = (byte[]) keyPair.get(CryptoHelper.PUBLIC_KEY_KEY);
		keyPairRecord.setPublicKey(publicKey);
		try {
			byte[] privateKeyEncrypted = encryptWithPin(
					(byte[]) keyPair.get(CryptoHelper.PRIVATE_KEY_KEY),
					akIdChars);
			keyPairRecord.setPrivateKey(privateKeyEncrypted);
		} catch (Exception e) {
			throw new RSAKeyPairException("Encrypte RSA Key Exception:", e);
		}
		boolean result = false;
		try {
			result = this.container.saveKeyPair(alias,
					KeyRecordCodec.serialize(keyPairRecord), null);
		} catch (Exception e) {
			throw new RSAKeyPairException("Set container Exception:", e);
		}
		return result ? RESULT_OK2 : ERR_OPERATION_FAILED;
	}

	@Override
	public int importCertificate(String alias, int keyUse, String cert)
			throws KeyUseException, SetCertificateException {
		if (!isValidKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		byte[] certData = this.crypto.decodeBase64(cert.getBytes());
		if (!this.crypto.isSupportedCertificate(certData)) {
			throw new SetCertificateException("certificate not supported");
		}
		boolean result = false;
		try {
			result = this.container.saveCertificate(alias, keyUse, certData);
		} catch (Exception e) {
			throw new SetCertificateException("SetCertificateException:", e);
		}

		return result ? RESULT_OK2 : ERR_OPERATION_FAILED;
	}

	@Override
	public int setKeyData(String alias, int keyUse, byte[] publicKey,
			byte[] privateKey) throws KeyUseException {
		if (!isValidKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		if (!this.loggedIn)
			return ERR_NOT_LOGGED_IN;
		return this.crypto.storeKeyData(alias, keyUse, publicKey, privateKey,
				this.container, this.pin);
	}

	@Override
	public synchronized int checkModuleLength(byte[] password, int encryptWay) {
		// Both this branch and the next give ERR_PARAM_INVALID, so only encryptWay 0 reaches the
		// PIN check.
		if (encryptWay == 1) {
			return ERR_PARAM_INVALID;
		}
		if (encryptWay != 0) {
			return ERR_PARAM_INVALID;
		}
		PinGuard guard = new PinGuard(this.container);
		if (guard.isNotInitialized()) {
			return ERR_NOT_INITIALIZED;
		}
		if (guard.isLocked()) {
			return ERR_PIN_LOCKED;
		}

		if (guard.verifyPin(password)) {
			// The guard is unlocked only after a correct PIN.
			guard.unlock();
			this.loggedIn = true;

			// Cached as chars, converted the same way compareDigest converts the old PIN, so key
			// derivation sees the same input every time.
			this.pin = new String(password).toCharArray();
			return ERR_NONE;
		}
		// remaining attempts out of 10
		int used = guard.getFailCount();
		if (used >= ERR_PIN_NULL) {
			return ERR_PIN_LOCKED;
		}
		return ERR_PIN_NULL - used;
	}

	@Override
	public int compareDigest(byte[] akId, byte[] digestAkId, int encryptWay) {
		if (encryptWay != 0) {
			return ERR_PARAM_INVALID;
		}
		if (digestAkId == null) {
			return ERR_PIN_NULL;
		}
		if ((digestAkId.length < 4) || (digestAkId.length > 16)) {
			return ERR_PIN_NULL;
		}
		// A first-time setup skips old-PIN verification and key re-encryption, because no stored
		// key can exist under a PIN yet.
		PinGuard guard = new PinGuard(this.container);
		if (guard.isNotInitialized()) {
			guard.setPin(digestAkId);

			this.pin = new String(digestAkId).toCharArray();
			this.loggedIn = true;
			return ERR_NONE;
		}
		if (akId == null) {
			return ERR_PIN_WRONG;
		}
		if (!guard.verifyPin(akId)) {
			return ERR_PIN_WRONG;
		}
		// re-encrypt every stored private key under the new PIN
		KeyPairRecord kpr = null;
		byte[] keyPairData = null;
		ArrayList<String> aliases = new ArrayList<String>();
		ArrayList<byte[]> oldData = new ArrayList<byte[]>();
		ArrayList<byte[]> newData = new ArrayList<byte[]>();
		// j walks aliases 0..9 and i walks key uses 1 and 2, so all twenty slots are read. Every
		// re-encrypted record is collected in memory first, so an error during this pass returns
		// before anything is written.
		for (int j = 0; j < 10; j++) {
			for (int i = 1; i < 3; i++)
				try {
					try {
						keyPairData = this.container.getKeyPairData(String
								.valueOf(j), i);
					} catch (Exception e) {
						return ERR_OPERATION_FAILED;
					}
					if (keyPairData != null) {
						kpr = KeyRecordCodec.parse(keyPairData);

						// The old PIN is converted exactly as checkModuleLength caches it, so the
						// derived key matches the one used for encryption.
						char[] oldPin = new String(akId).toCharArray();
						byte[] priv = decryptWithPin(kpr.getPrivateKey(), oldPin);
						if (priv == null) {
							return ERR_PIN_WRONG;
						}
						char[] pin = new String(digestAkId).toCharArray();
						kpr.setPrivateKey(encryptWithPin(priv, pin));
						aliases.add(String.valueOf(j));
						oldData.add(keyPairData);
						newData.add(KeyRecordCodec.serialize(kpr));
					}
				} catch (Exception e) {
					return ERR_OPERATION_FAILED;
				}
		}
		// Write pass. The first save that fails or throws triggers a rollback, and the method
		// returns without touching PinGuard.
		for (int k = 0; k < aliases.size(); k++) {
			boolean saved = false;
			try {
				saved = this.container.saveKeyPair(aliases.get(k),
						newData.get(k), null);
			} catch (Exception e) {
			}
			if (!saved) {
				// The rollback loop runs through index k, so the slot whose save failed is also
				// rewritten with its old bytes.
				for (int m = 0; m <= k; m++) {
					try {
						this.container.saveKeyPair(aliases.get(m),
								oldData.get(m), null);
					} catch (Exception e) {
					}
				}
				return ERR_OPERATION_FAILED;
			}
		}
		// The guard PIN changes only after every slot holds the new ciphertext, so a failed
		// rewrite leaves the old PIN matching the old records.
		guard.setPin(digestAkId);

		this.pin = new String(digestAkId).toCharArray();
		this.loggedIn = true;
		return ERR_NONE;
	}

	@Override
	public String describeErrorCode(int errorCode) {
		return this.crypto.describeErrorCode(errorCode);
	}

	/**
	 * Throws P10Exception for an index outside 0..9, then builds the request for the
	 * decimal-string alias.
	 */
	public String getP10ByIndex(int alias, int keyUse) throws KeyUseException,
			P10Exception, IOException {
		if (!isValidAlias(alias)) {
			throw new P10Exception("Wrong alias used:" + alias);
		}
		return buildP10Request(String.valueOf(alias), keyUse);
	}

	/**
	 * Rejects indexes outside 0..9, then signs through signWithRsa.
	 */
	public String signRsaByIndex(int alias, int keyUse, byte[] in,
			int hashType) throws KeyUseException, RSASignException,
			IOException {
		if (!isValidAlias(alias)) {
			throw new RSASignException("Wrong alias used:" + alias);
		}
		return signWithRsa(String.valueOf(alias), keyUse, in, hashType);
	}

	@Override
	public String getCertInfo(String base64Cert, byte type)
			throws GetCertInfoException {
		// Decoding happens outside the try, so only getCertInfo failures are wrapped. The result
		// bytes become a String through the default charset.
		byte[] cert = this.crypto.decodeBase64(base64Cert.getBytes());

		try {
			byte[] result = this.crypto.getCertInfo(cert, type);
			return new String(result);
		} catch (Exception e) {
			throw new GetCertInfoException("GetCertInfoException:", e);
		}
	}

	@Override
	public String signWithSm2(String alias, int keyUse, byte[] indata,
			int hashType) throws KeyUseException, SM2SignException,
			IOException {
		if (!isValidKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		if (hashType != 27) {
			throw new SM2SignException("hashType error:" + hashType);
		}
		if (!this.loggedIn) {
			throw new SM2SignException("Please do login first");
		}
		byte[] keyData = null;
		try {
			keyData = this.container.getKeyPairData(alias, keyUse);
		} catch (Exception e1) {
			throw new SM2SignException("Get cert exception:", e1);
		}
		KeyPairRecord keyPair = KeyRecordCodec.parse(keyData);

		byte[] privateKeyEncrypted = keyPair.getPrivateKey();
		byte[] publicKey = keyPair.getPublicKey();
		if (privateKeyEncrypted == null) {
			throw new SM2SignException("prikey doesn't exist in:" + alias + ","
					+ keyUse);
		}
		if (publicKey == null) {
			throw new SM2SignException("pubkey doesn't exist in:" + alias + ","
					+ keyUse);
		}
		byte[] priv = null;
		try {
			// The stored private key can only be recovered with the cached PIN, which is why the
			// login check above is needed.
			priv = SoftDevice.decryptWithPin(privateKeyEncrypted, this.pin);
		} catch (Exception e1) {
			throw new SM2SignException("DESedeDecrypt:", e1);
		}
		byte[] result = null;
		try {
			result = this.crypto.signSm2(indata, priv, publicKey);
		} catch (Exception e) {
			throw new SM2SignException("SM2Sign:", e);
		}
		return new String(this.crypto.encodeBase64(result));
	}

	@Override
	public String getCertInfoByOid(String base64Cert, String oid) throws GetCertInfoByOidException {
		// The certificate is decoded before the OID check; a null or empty OID then returns null
		// without a lookup.
		byte[] cert = this.crypto.decodeBase64(base64Cert.getBytes());

		if ((oid == null) || (oid.equals(""))) {
			return null;
		}
		String result = null;
		try {
			result = this.crypto.getCertInfoByOid(cert, oid);
		} catch (Exception e) {
			throw new GetCertInfoByOidException("GetCertInfoByOidException:",e);
		}
		return result;
	}

	@Override
	public String encodeBase64(byte[] in) {
		// Returns null rather than an empty string for null or empty input.
		if ((in == null) || (in.length == 0)) {
			return null;
		}
		return new String(this.crypto.encodeBase64(in));
	}

	@Override
	public String encryptWithSm2Pub(byte[] data,
									String base64PublicKey) throws SM2PubKeyEncryptException {
		try {
			byte[] result = this.crypto.encryptSm2(data,
					this.crypto.decodeBase64(base64PublicKey.getBytes()));
			return new String(this.crypto.encodeBase64(result));
		} catch (Exception e) {
			throw new SM2PubKeyEncryptException("SM2PubKeyEncryptException:", e);
		}
	}

	@Override
	public String encryptDesede(byte[] in, byte[] desedeKey, byte[] iv)
			throws DESedeEncryptException {
		if (desedeKey == null) {
			throw new DESedeEncryptException("desKey is null");
		}
		// Triple DES keys must be 16 or 24 bytes, for the two-key or three-key form.
		if ((desedeKey.length != 24) && (desedeKey.length != 16)) {
			throw new DESedeEncryptException("desKey length err:"
					+ desedeKey.length);
		}
		if (in == null) {
			throw new DESedeEncryptException("data to encrypt is null");
		}
		// A null IV is passed through to desEncrypt; a non-null IV must match the 8-byte DES
		// block.
		if ((iv != null) && (iv.length != 8)) {
			throw new DESedeEncryptException("iv length err:" + iv.length);
		}
		try {
			byte[] result = this.crypto.desEncrypt(in, desedeKey, iv);
			return new String(this.crypto.encodeBase64(result));
		} catch (Exception e) {
			throw new DESedeEncryptException("Other DESede Encrypt exception:",
					e);
		}
	}

	@Override
	public void init() {
		this.container = new ContainerStore(this.context);
		this.pin = null;
		this.loggedIn = false;
	}

	@Override
	public boolean verifyDataSignature(String data, byte[] signedData) {
		if (this.pin == null)
			return false;
		new PinGuard(this.container);
		return false;
	}

	@Override
	public boolean verifySm2Signature(byte[] data,
			String base64Signature, int hashType, String base64PublicKey)
					throws SM2VerifyException, IOException {
		if (hashType != 27) {
			throw new SM2VerifyException("hashType error:" + hashType);
		}
		byte[] signature = this.crypto.decodeBase64(base64Signature.getBytes());
		byte[] publicKeyData = this.crypto.decodeBase64(base64PublicKey.getBytes());
		byte[] sm2Pubkey = this.crypto.parseSm2PublicKey(publicKeyData);
		boolean result = false;
		try {
			result = this.crypto.verifySm2(data, signature, sm2Pubkey);
		} catch (Exception e) {
			throw new SM2VerifyException("RSAVerifyException:", e);
		}

		return result;
	}

	@Override
	public byte[] decodeBase64(String base64Data) {
		if ((base64Data == null) || (base64Data.length() == 0)) {
			return null;
		}
		return this.crypto.decodeBase64(base64Data.getBytes());
	}

	@Override
	public byte[] decryptWithSm2Pri(String base64KeyA, String alias,
			int keyUse) throws KeyUseException, SM2PriKeyDecryptException,
			IOException {
		if (!isValidKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		if (!this.loggedIn) {
			throw new SM2PriKeyDecryptException("Please do login first");
		}
		byte[] keyA = this.crypto.decodeBase64(base64KeyA.getBytes());
		byte[] contData = null;
		try {
			contData = this.container.getKeyPairData(alias, keyUse);
		} catch (Exception e1) {
			throw new SM2PriKeyDecryptException("Get cert exception:", e1);
		}
		KeyPairRecord skr = KeyRecordCodec.parse(contData);

		byte[] privateKeyEncrypted = skr.getPrivateKey();
		byte[] priv = null;
		try {
			priv = SoftDevice.decryptWithPin(privateKeyEncrypted, this.pin);
		} catch (Exception e) {
			throw new SM2PriKeyDecryptException("DESedeDecrypt exception:", e);
		}
		byte[] out = null;
		try {
			out = this.crypto.decryptSm2(keyA, priv);
		} catch (Exception e) {
			throw new SM2PriKeyDecryptException("SM2PriKeyDecrypt Exception", e);
		}
		return out;
	}

	@Override
	public byte[] decryptDesede(String desede, byte[] desedeKey, byte[] iv)
			throws DESedeDecryptException {
		if (desedeKey == null) {
			throw new DESedeDecryptException("desKey is null");
		}
		if ((desedeKey.length != 24) && (desedeKey.length != 16)) {
			throw new DESedeDecryptException("desKey length err:"
					+ desedeKey.length);
		}
		if (desede == null) {
			throw new DESedeDecryptException("data to encrypt is null");
		}
		if ((iv != null) && (iv.length != 8)) {
			throw new DESedeDecryptException("iv length err:" + iv.length);
		}
		byte[] desey = null;
		byte[] sedata = null;
		try {
			desey = decodeBase64(desede);
			sedata = this.crypto.desDecrypt(desey, desedeKey, iv);
		} catch (Base64DecodeException e) {
			throw new DESedeDecryptException("DESedeDecrypt Exception", e);
		} catch (Exception e) {
			throw new DESedeDecryptException("Other DESedeDecrypt Exception", e);
		}

		return sedata;
	}

	/**
	 * Produces the same key that encryptWithPin and decryptWithPin derive, whose first 8 bytes
	 * they use as the IV. A null PIN gives null.
	 */
	public byte[] derivePinKey(char[] pin) {
		if (pin == null) {
			return null;
		}
		return this.crypto.deriveKey(pin);
	}

	/**
	 * Throws for an index outside 0..9, then reads the certificate stored for the decimal-string
	 * alias.
	 */
	public String getCertificateByIndex(int alias, int keyUse)
			throws GetCertificateException, KeyUseException, IOException {
		if (!isValidAlias(alias)) {
			throw new GetCertificateException("Wrong alias used:" + alias);
		}
		return getCertificate(String.valueOf(alias), keyUse);
	}

	@Override
	public String buildP10Request(String alias, int keyUse)
			throws KeyUseException, P10Exception, IOException {
		if (!isValidKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		if (!this.loggedIn) {
			throw new P10Exception("Please do login first");
		}
		if (this.container.getKeyState(alias, keyUse) == 1)
			return buildP10(alias, keyUse);
		else if (this.container.getKeyState(alias, keyUse) == 2) {
			return buildP10(alias, keyUse);
		}
		return null;
	}

	@Override
	public String signWithRsa(String alias, int keyUse, byte[] indata,
			int hashType) throws KeyUseException, RSASignException, IOException {
		if (!isValidKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		if ((hashType != 26) && (hashType != 28)) {
			throw new RSASignException("hashType error:" + hashType);
		}
		if (!this.loggedIn) {
			throw new RSASignException("Please do login first");
		}
		byte[] keyData = null;
		try {
			keyData = this.container.getKeyPairData(alias, keyUse);
		} catch (Exception e1) {
			throw new RSASignException("Get cert exception:", e1);
		}
		KeyPairRecord skr = KeyRecordCodec.parse(keyData);

		byte[] privateKeyEncrypted = skr.getPrivateKey();
		if (privateKeyEncrypted == null) {
			throw new RSASignException("prikey doesn't exist in:" + alias + ","
					+ keyUse);
		}
		byte[] priv = null;
		try {
			priv = SoftDevice.decryptWithPin(privateKeyEncrypted, this.pin);
		} catch (Exception e1) {
			throw new RSASignException("DESedeDecrypt:", e1);
		}
		byte[] result = null;
		try {
			// The decrypted private key exists only for this call; the result is returned
			// Base64-encoded.
			result = this.crypto.signRsa(indata, priv, hashType != 28);
		} catch (Exception e) {
			throw new RSASignException("RSASign:" + e.getMessage(), e);
		}
		return new String(this.crypto.encodeBase64(result));
	}

	@Override
	public String encryptWithRsaPub(byte[] data,
			String base64PublicKey) throws RSAPubKeyEncryptException {
		try {
			byte[] result = this.crypto.encryptRsa(data,
					this.crypto.decodeBase64(base64PublicKey.getBytes()));
			return new String(this.crypto.encodeBase64(result));
		} catch (Exception e) {
			throw new RSAPubKeyEncryptException("RSAPubKeyEncryptException:", e);
		}
	}

	@Override
	public boolean isInitialized() {
		return !new PinGuard(this.container).isNotInitialized();
	}

	@Override
	public boolean isValidData(byte[] password) {
		if (password == null) {
			return false;
		}
		if ((password.length < 4) || (password.length > 16)) {
			return false;
		}
		try {
			PinGuard g = new PinGuard(this.container);
			this.container.clear();
			g.unlock();
			g.loadKeys();
			g.setPin(password);
			this.loggedIn = false;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean verifyRsaSignature(byte[] data,
			String base64Signature, int hashType, String base64PublicKey)
					throws RSAVerifyException, IOException {
		boolean flag = false;
		// Every listed case falls through to set the flag. hashType only gates the call and is not
		// passed on to verifyRsa.
		switch (hashType) {
		case HASH_TYPE_22:
		case HASH_TYPE_25:
		case HASH_TYPE_26:
		case HASH_TYPE_SM3:
			flag = true;
		}
		if (!flag) {
			throw new RSAVerifyException("hashType error:" + hashType);
		}
		// Decoding and parseRsaPublicKey run outside the try, so only verifyRsa failures become
		// RSAVerifyException.
		byte[] signature = this.crypto.decodeBase64(base64Signature.getBytes());
		byte[] publicKeyData = this.crypto.decodeBase64(base64PublicKey.getBytes());
		byte[] rsaPubkey = this.crypto.parseRsaPublicKey(publicKeyData);

		boolean result = false;
		try {
			result = this.crypto.verifyRsa(data, signature, rsaPubkey);
		} catch (Exception e) {
			throw new RSAVerifyException("RSAVerifyException:", e);
		}
		return result;
	}

	/**
	 * Rejects indexes outside 0..9 with RSAPriKeyDecryptException, then delegates to
	 * decryptWithRsaPri.
	 */
	public byte[] rsaPriKeyDecryptByIndex(String base64EncData, int alias,
			int keyUse) throws KeyUseException, RSAPriKeyDecryptException,
			IOException {
		if (!isValidAlias(alias)) {
			throw new RSAPriKeyDecryptException("Wrong alias used:" + alias);
		}
		return decryptWithRsaPri(base64EncData, String.valueOf(alias), keyUse);
	}

	@Override
	public byte[] decryptWithRsaPri(String base64KeyA, String alias,
			int keyUse) throws KeyUseException, RSAPriKeyDecryptException,
			IOException {
		if (!isValidKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		if (!this.loggedIn) {
			throw new RSAPriKeyDecryptException("Please do login first");
		}
		byte[] keyA = this.crypto.decodeBase64(base64KeyA.getBytes());
		byte[] contData = null;
		try {
			contData = this.container.getKeyPairData(alias, keyUse);
		} catch (Exception e1) {
			throw new RSAPriKeyDecryptException("Get cert exception:", e1);
		}
		KeyPairRecord skr = KeyRecordCodec.parse(contData);

		byte[] privateKeyEncrypted = skr.getPrivateKey();
		byte[] priv = null;
		try {
			priv = SoftDevice.decryptWithPin(privateKeyEncrypted, this.pin);
		} catch (Exception e) {
			throw new RSAPriKeyDecryptException("DESedeDecrypt exception:", e);
		}
		byte[] out = null;
		try {
			out = this.crypto.decryptRsa(keyA, priv);
		} catch (Exception e) {
			throw new RSAPriKeyDecryptException("RSAPriKeyDecrypt Exception", e);
		}
		return out;
	}

	@Override
	public String getCertificate(String alias, int keyUse)
			throws GetCertificateException, KeyUseException, IOException {
		if (!isValidKeyUse(keyUse)) {
			throw new KeyUseException("KeyUse error:" + keyUse);
		}
		byte[] keyPair = null;
		try {
			keyPair = this.container.getKeyPairData(alias, keyUse);
		} catch (Exception e) {
			throw new GetCertificateException("GetCertificateException:", e);
		}
		if (keyPair != null) {
			byte[] cert = KeyRecordCodec.parse(keyPair).getCertificate();
			if (cert != null) {
				return new String(this.crypto.encodeBase64(cert));
			}
		}
		throw new GetCertificateException("cert doesn't exist in:" + alias
				+ "," + keyUse);
	}

	@Override
	public boolean isReady() {
		if (new PinGuard(this.container).isNotInitialized())
			return true;
		return false;
	}

	/**
	 * Returns the map straight from the container, with no copy made here.
	 */
	public HashMap getContainerMap() {
		return this.container.getContainerMap();
	}

	public String getVersion() {
		return SOFT_VERSION;
	}

	/**
	 * Builds a KeyStore from the container using the cached PIN, which is null before login or
	 * after init.
	 */
	public KeyStore getKeyStore() {
		return this.container.toKeyStore(this.pin);
	}

	/**
	 * Creates the container from the context and takes the CryptoHelper singleton. The device
	 * starts logged out, with no cached PIN.
	 */
	public SoftDevice(Context context) {
		this.context = context;
		this.container = new ContainerStore(this.context);

		this.crypto = CryptoHelper.getInstance();
	}
}
