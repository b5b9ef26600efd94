/*
 * Subclass of java.util.Random whose output comes from a hash-based DigestRandomSource. nextBytes
 * feeds every other draw: next, nextInt and the inherited methods built on next all pull bytes
 * from the engine. setSeed adds seed material instead of resetting state.
 */
package cn.org.bjca.random;

import cn.org.bjca.lib.crypto.digests.Sha1Digest;
import cn.org.bjca.lib.crypto.digests.Sha256Digest;
import cn.org.bjca.lib.crypto.prng.DigestRandomSource;

import java.security.SecureRandom;
import java.util.Random;

public final class DigestRandom extends Random {

	private static DigestRandom defaultInstance = new DigestRandom(new DigestRandomSource(new Sha1Digest()));
	
	private DigestRandomSource engine;

	public DigestRandom() {
		// Random's constructor calls setSeed(0) before engine is assigned. The zero check in
		// setSeed keeps that call away from the still-null engine.
		super(0);
		engine = new DigestRandomSource(
				new Sha1Digest());
		engine.addSeed(new SecureRandom().generateSeed(32));
		setSeed(System.currentTimeMillis());
	}

	private DigestRandom(DigestRandomSource digest) {
		super(0);
		engine = digest;
	}

	private DigestRandom(byte[] seed) {
		super(0);
		engine = new DigestRandomSource(
				new Sha1Digest());
		engine.addSeed(seed);
	}
	
	private static DigestRandom getInstance(String alg) {
		if (alg.equals("SHA1PRNG"))
			return new DigestRandom(new DigestRandomSource(new Sha1Digest()));
		else if (alg.equals("SHA256PRNG"))
			return new DigestRandom(new DigestRandomSource(new Sha256Digest()));
		else
			return new DigestRandom();
	}
	
	private void seedEngine(byte[] seed) {
		engine.addSeed(seed);
	}
	
	private static byte[] generateSeed(int numBytes) {
		byte[] bytes = new byte[numBytes];
		defaultInstance.setSeed(System.currentTimeMillis());
		defaultInstance.nextBytes(bytes);
		return bytes;
	}

	private static DigestRandom createInstance(String alg) {
		if (alg.equals("SHA1PRNG"))
			return new DigestRandom(new DigestRandomSource(new Sha1Digest()));
		else if (alg.equals("SHA256PRNG"))
			return new DigestRandom(new DigestRandomSource(new Sha256Digest()));
		else
			return new DigestRandom();
	}
	
	private byte[] randomBytes(int numBytes) {
		byte[] bytes = new byte[numBytes];
		nextBytes(bytes);
		return bytes;
	}
	
	// 取足够的随机字节拼成整数，再截取低numBits位
	@Override
    protected final int next(int numBits) {
		// Rounds bits up to whole bytes, packs them big-endian, then masks to numBits. For
		// example, numBits 10 reads 2 bytes 0x03 0xFF, giving 0x3FF, and the mask 1023 leaves
		// 1023.
		int numBytes = (numBits + 7) / 8;
		byte[] b = new byte[numBytes];
		nextBytes(b);
		int next = 0;
		for (int i = 0; i < numBytes; i++) {
			next = (next << 8) + (b[i] & 0xFF);
		}
		return next & (int) ((1L << numBits) - 1);
	}
	
	@Override
	public final void nextBytes(byte[] bytes) {
		engine.nextBytes(bytes);
	}

	@Override
	public final int nextInt() {
		// Packs four engine bytes big-endian, so the bytes 0x00 0x00 0x01 0x02 give 258.
		byte[] b = new byte[4];
		nextBytes(b);
		int next = 0;
		for (int i = 0; i < 4; i++) {
			next = (next << 8) + (b[i] & 0xFF);
		}
		return next;
	}

	@Override
	public final void setSeed(long seed) {
		if (seed != 0)
			engine.addSeed(seed);
	}
}
