/*
 * RSA helpers in two groups: encryption and decryption with RSA/ECB/PKCS1Padding, with data split
 * into blocks that fit a 2048-bit key, and SHA1WithRSA signing and verification. Keys come either
 * from key streams read by readKeyLines and decoded by Base64Codec, or from Base64 strings decoded
 * by this class's own Base64 codec. That codec depends on the lookup tables the static block
 * builds at class load. The private stream helpers readAll, readStream, readReader and copyStream
 * read key text in full for readPrivateKey and readPublicKey.
 */
package com.calvatra.bhl.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    final static int BYTE_MASK = 0xFF;
    private static final int BUFFER_SIZE = (8 * 1024);
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_PER_GROUP = 3 * BITS_PER_BYTE;
    /**
     * Line width used only when base64EncodeInternal is asked to chunk; a line separator then
     * follows every 76 output characters.
     */
    private static final int MAX_LINE_LENGTH = 76;
    /**
     * -1 << 7 keeps bit 7 and every higher bit, so (b & HIGH_BIT_MASK) == 0 holds exactly for
     * bytes 0..127.
     */
    private static final int HIGH_BIT_MASK = -1 << 7;
    private static final int ENCODE_TABLE_SIZE = 64;
    private static final byte PAD_CHAR = '=';
    /**
     * Remainder, in bits, of the input length divided by 24: 16 means two bytes are left over and
     * 8 (BITS_PER_BYTE) means one.
     */
    private static final int SIXTEEN_BIT_REMAINDER = 16;
    private static final int BASE64_GROUP_SIZE = 4;

    private static final String SIGN_ALGORITHM = "SHA1WithRSA";
    private static final String RSA_ALGORITHM = "RSA";
    private static final byte[] LINE_SEPARATOR = "\r\n".getBytes();
    /**
     * Maps a character code to its 6-bit value, or to -1 for characters outside the Base64
     * alphabet.
     */
    private static byte[] DECODE_TABLE = new byte[255];
    private static byte[] ENCODE_TABLE = new byte[64];
    private static int KEY_SIZE = 2048;

    private static int PADDING_SIZE = 11; // RSA_PKCS1_PADDING

    /**
     * 2048 / 8 = 256, the size of every RSA ciphertext block and so the stride decryptBlocks uses.
     */
    private static int KEY_BYTE_SIZE = KEY_SIZE / Byte.SIZE;

    /**
     * 256 - 11 = 245, the most plaintext bytes one PKCS#1 v1.5 block can take; longer input has to
     * be split.
     */
    private static int MAX_ENCRYPT_BLOCK = (KEY_BYTE_SIZE) - PADDING_SIZE;

    private static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    // Base64 lookup tables
    static {
        // Every slot starts at -1, so isBase64Char rejects anything the following loops do not
        // fill.
        for (int i = 0; i < 255; i++) {
            DECODE_TABLE[i] = -1;
        }
        // Fills the standard alphabet order: A..Z are 0..25, a..z 26..51, 0..9 52..61, '+' 62 and
        // '/' 63; for example 'c' becomes 2 + 26 = 28.
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // ENCODE_TABLE is the inverse mapping, so ENCODE_TABLE[28] is 'c'.
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (byte) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (byte) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (byte) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Encrypts in a single doFinal call, so input longer than 245 bytes makes doFinal throw, and
     * that yields null like any other failure, after the stack trace is printed.
     */
    public static byte[] encryptBytes(byte[] input, PublicKey key) {
        byte[] output = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            output = cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return output;
    }

    /**
     * Decrypts one 256-byte block with a public key, which reverses data encrypted with the
     * matching private key; any failure returns null without logging.
     */
    public static byte[] decryptBytes(byte[] ebuf, PublicKey key) {
        byte[] data = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            data = cipher.doFinal(ebuf);
        } catch (Exception e) {
            return null;
        }
        return data;
    }


    /**
     * Encrypts UTF-8 text with a private key in slices of at most 245 bytes, concatenates the
     * 256-byte cipher blocks and returns them Base64 encoded through Base64Codec; any failure
     * returns null.
     */
    public static String encryptByPrivateKey(String data, PrivateKey key) {
        try {
            byte[] dataBytes = data.getBytes("UTF8");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int inputLen = dataBytes.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(dataBytes, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(dataBytes, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // Offsets step by whole blocks: 500 input bytes give slices at 0, 245 and 490, the
                // last one 10 bytes long, producing 3 × 256 = 768 bytes of ciphertext.
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return Base64Codec.base64Encode(encryptedData);
        } catch (Exception e) {
            rx.internal.util.g.a(e);
        }
        return null;
    }

    /**
     * Same block splitting as encryptByPrivateKey, but with a public key on raw bytes and no
     * encoding of the result; on error it logs and returns null.
     */
    public static byte[] encryptBlocks(byte[] outputBytes, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance(RsaUtil.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Rounds up, so 500 bytes give 2 full blocks plus 1; the count only sizes the output
            // buffer in advance.
            int blockCount = outputBytes.length / MAX_ENCRYPT_BLOCK;
            if (outputBytes.length % MAX_ENCRYPT_BLOCK != 0) {
                blockCount += 1;
            }
            ByteArrayOutputStream outbuffer = new ByteArrayOutputStream(blockCount * MAX_ENCRYPT_BLOCK);
            for (int offset = 0; offset < outputBytes.length; offset += MAX_ENCRYPT_BLOCK) {
                int inputLen = outputBytes.length - offset;
                if (inputLen > MAX_ENCRYPT_BLOCK) {
                    inputLen = MAX_ENCRYPT_BLOCK;
                }
                byte[] encryptedBlock = cipher.doFinal(outputBytes, offset, inputLen);
                outbuffer.write(encryptedBlock);
            }
            outbuffer.close();
            outputBytes = outbuffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("RSA分段加密异常：", e.getMessage());
            return null;
        }
        return outputBytes;
    }


    /**
     * Cuts ciphertext into 256-byte blocks, decrypts each with the public key and appends the
     * plaintexts, so a 768-byte input takes three doFinal calls; unlike the encrypt helpers it
     * lets exceptions reach the caller.
     */
    public static byte[] decryptBlocks(byte[] outputBytes, PublicKey key) throws Exception {
        int blockCount = outputBytes.length / KEY_BYTE_SIZE;
        if (outputBytes.length % KEY_BYTE_SIZE != 0) {
            blockCount += 1;
        }
        ByteArrayOutputStream outbuffer = new ByteArrayOutputStream(blockCount * KEY_BYTE_SIZE);
        Cipher cipher = Cipher.getInstance(RsaUtil.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        for (int offset = 0; offset < outputBytes.length; offset += KEY_BYTE_SIZE) {
            int inputLen = outputBytes.length - offset;
            if (inputLen > KEY_BYTE_SIZE) {
                inputLen = KEY_BYTE_SIZE;
            }
            byte[] encryptedBlock = cipher.doFinal(outputBytes, offset, inputLen);
            outbuffer.write(encryptedBlock);
        }
        outbuffer.close();
        outputBytes = outbuffer.toByteArray();
        return outputBytes;
    }


    /**
     * Reads the key text with readKeyLines, which drops '-' header lines, then parses it; a read
     * error or a null stream is rethrown as a plain Exception with its own message.
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        try {
            return parsePublicKey(readKeyLines(in));
        } catch (IOException e) {
            throw new Exception("公钥数据流读取错误");
        } catch (NullPointerException e) {
            throw new Exception("公钥输入流为空");
        }

    }


    public static PrivateKey loadPrivateKey(InputStream in) throws Exception {
        try {
            return parsePrivateKey(readKeyLines(in));
        } catch (IOException e) {
            throw new Exception("私钥数据读取错误");
        } catch (NullPointerException e) {
            throw new Exception("私钥输入流为空");
        }
    }


    /**
     * Decodes X.509 public key bytes from Base64 text; each failure kind becomes a plain Exception
     * whose message names it.
     */
    public static PublicKey parsePublicKey(String publicKeyStr) throws Exception {
        try {
            byte[] buffer = Base64Codec.base64Decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }


    /**
     * Works like parsePublicKey, but for PKCS#8 private key bytes.
     */
    public static PrivateKey parsePrivateKey(String privateKeyStr) throws Exception {
        try {
            byte[] buffer = Base64Codec.base64Decode(privateKeyStr);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }


    // Joins the key lines, skipping lines that start with '-'
    private static String readKeyLines(InputStream in) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String readLine;
        while ((readLine = br.readLine()) != null) {
            if (!readLine.startsWith("-")) {
                sb.append(readLine);
                // Each kept line is followed by '\r' in place of its original line break.
                sb.append('\r');
            }
        }
        return sb.toString();
    }


    /**
     * Signs content with SHA1WithRSA, using a PKCS#8 private key given as Base64 text, and returns
     * the signature as single-line Base64. A blank charset means the platform default encoding;
     * any failure is wrapped in an Exception that names the content and charset and keeps the
     * original as its cause.
     */
    public static String sign(String content, String privateKey, String input_charset) throws Exception {
        try {
            PrivateKey priKey = readPrivateKey(RSA_ALGORITHM, new ByteArrayInputStream(privateKey.getBytes()));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(priKey);
            if (ValueUtils.isBlank(input_charset)) {
                signature.update(content.getBytes());
            } else {
                signature.update(content.getBytes(input_charset));
            }
            byte[] signed = signature.sign();
            return new String(base64Encode(signed));
        } catch (Exception e) {
            throw new Exception("RSAcontent = " + content + "; charset = " + input_charset, e);
        }
    }


    /**
     * Throws unless the signature checks out; the arguments are reordered on the way: signContent
     * is the signed text and the third argument, content, is used as the Base64 public key.
     */
    public static void verify(String signature, String signContent, String content, String charset) throws Exception {
        final boolean checkSign = checkSign(signContent, signature, content, charset);
        if (!checkSign) {
            throw new Exception("rsaCheck failure: " + "sign=" + signature + ", content=" + signContent + ", charset=" + charset);
        }
    }


    /**
     * The Base64 signature is decoded here and checked against the content bytes in the given or
     * default charset; a key or decode failure is wrapped in an Exception, while a mismatch just
     * returns false.
     */
    private static boolean checkSign(String content, String sign, String ali_public_key, String input_charset) throws Exception {
        try {
            PublicKey pubKey = readPublicKey(RSA_ALGORITHM, new ByteArrayInputStream(ali_public_key.getBytes()));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(pubKey);
            if (ValueUtils.isBlank(input_charset)) {
                signature.update(content.getBytes());
            } else {
                signature.update(content.getBytes(input_charset));
            }
            return signature.verify(base64Decode(sign.getBytes()));
        } catch (Exception e) {
            throw new Exception("RSAcontent=" + content + ",sign=" + sign + ",charset=" + input_charset, e);
        }
    }


    /**
     * Reads the whole stream as key text; base64Decode drops line breaks and other non-alphabet
     * characters but keeps every letter, digit, '+' and '/', so all of those go into the key
     * bytes.
     */
    private static PublicKey readPublicKey(String algorithm, InputStream inPath) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        InputStream resourceAsStream = inPath;
        StringWriter writer = new StringWriter();
        copyReader(new InputStreamReader(resourceAsStream), writer);
        byte[] buffer = base64Decode(writer.toString().getBytes());
        KeySpec keySpec = new X509EncodedKeySpec(buffer);
        return keyFactory.generatePublic(keySpec);
    }


    private static void copyReader(Reader input, Writer output) throws IOException {
        copyStream(input, output, -1);
    }


    /**
     * Returns null for a null stream or a blank algorithm; otherwise it Base64-decodes the full
     * stream and parses the result as PKCS#8.
     */
    private static PrivateKey readPrivateKey(String algorithm, InputStream inPath) throws Exception {
        if (inPath == null || ValueUtils.isBlank(algorithm)) {
            return null;
        }
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        byte[] buffer = base64Decode(readAll(inPath).getBytes());
        KeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        return keyFactory.generatePrivate(keySpec);
    }

    private static byte[] base64Decode(byte[] base64Data) {
        // RFC 2045 requires that we discard ALL non-Base64 characters
        base64Data = stripNonBase64(base64Data);
        // handle the edge case, so we don't have to worry about it later
        if (base64Data.length == 0) {
            return new byte[0];
        }

        // Each 4 input characters yield one group of up to 3 output bytes; padding is subtracted
        // next.
        int numberQuadruple = base64Data.length / BASE64_GROUP_SIZE;
        int actualNumberFullGroups = base64Data.length;
        // Walks back over trailing '=' so the output length is characters minus pads minus groups:
        // "TWE=" has 4 characters, 1 pad and 1 group, giving 3 - 1 = 2 bytes.
        while (base64Data[actualNumberFullGroups - 1] == PAD_CHAR) {
            actualNumberFullGroups--;
            // Input made only of '=' decodes to an empty array.
            if (actualNumberFullGroups == 0) {
                return new byte[0];
            }
        }

        byte decodedData[] = new byte[actualNumberFullGroups - numberQuadruple];
        byte d1;
        byte d2;
        byte d3;
        byte d4;
        for (int i = 0, encodedIndex = 0, decodedIndex = 0; i < numberQuadruple; i++) {
            // d3 and d4 stay raw characters until the pad test, because '=' has no value in the
            // table.
            d3 = base64Data[encodedIndex + 2];
            d4 = base64Data[encodedIndex + 3];
            d1 = DECODE_TABLE[base64Data[encodedIndex]];
            d2 = DECODE_TABLE[base64Data[encodedIndex + 1]];
            // All four characters carry data, so three bytes are written.
            if (d3 != PAD_CHAR && d4 != PAD_CHAR) {
                d3 = DECODE_TABLE[d3];
                d4 = DECODE_TABLE[d4];
                decodedData[decodedIndex] = (byte) (d1 << 2 | d2 >> 4);
                decodedData[decodedIndex + 1] = (byte) (((d2 & 15) << 4) | ((d3 >> 2) & 15));
                decodedData[decodedIndex + 2] = (byte) (d3 << 6 | d4);
            } else if (d3 == PAD_CHAR) {
                decodedData[decodedIndex] = (byte) (d1 << 2 | d2 >> 4);
            } else if (d4 == PAD_CHAR) {
                d3 = DECODE_TABLE[d3];
                decodedData[decodedIndex] = (byte) (d1 << 2 | d2 >> 4);
                decodedData[decodedIndex + 1] = (byte) (((d2 & 15) << 4) | ((d3 >> 2) & 15));
            }
            encodedIndex += 4;
            decodedIndex += 3;
        }
        return decodedData;
    }


    /**
     * Copies the accepted characters into a full-length buffer, then trims it to the number kept,
     * so "TW", CR, LF, "E=" becomes "TWE=".
     */
    private static byte[] stripNonBase64(byte[] data) {
        byte[] groomedData = new byte[data.length];
        int bytesCopied = 0;
        for (int i = 0; i < data.length; i++) {
            if (isBase64Char(data[i])) {
                groomedData[bytesCopied++] = data[i];
            }
        }
        byte[] packedData = new byte[bytesCopied];
        System.arraycopy(groomedData, 0, packedData, 0, bytesCopied);
        return packedData;
    }


    /**
     * '=' is accepted even though its table entry is -1, so padding survives stripping.
     */
    private static boolean isBase64Char(byte c) {
        if (c == PAD_CHAR) {
            return true;
        }
        return c >= 0 && DECODE_TABLE[c] != -1;
    }


    private static String readAll(InputStream input) throws IOException {
        return readStream(input, null, -1);
    }


    /**
     * A null charset means the platform default encoding.
     */
    private static String readStream(InputStream input, String charset, int byteCount) throws IOException {
        Reader reader;
        if (charset == null) {
            reader = new InputStreamReader(input);
        } else {
            reader = new InputStreamReader(input, charset);
        }
        return readReader(reader, byteCount);
    }


    private static String readReader(Reader input, int charCount) throws IOException {
        StringWriter sw = new StringWriter();
        copyStream(input, sw, charCount);
        return sw.toString();
    }


    /**
     * charCount only sizes the buffer (4096 chars for -1); the loop copies until read returns -1,
     * so the whole reader is always drained.
     */
    private static void copyStream(Reader input, Writer output, int charCount) throws IOException {
        char[] buffer = new char[charCount == -1 ? 4096 : charCount];
        int n = 0;
        while ((n = input.read(buffer)) >= 0) {
            output.write(buffer, 0, n);
        }
    }


    /**
     * Single-line Base64 for sign; this is the only caller of base64EncodeInternal, and it never
     * asks for chunking.
     */
    private static byte[] base64Encode(byte[] binaryData) {
        return base64EncodeInternal(binaryData, false);
    }

    private static byte[] base64EncodeInternal(final byte[] binaryData, boolean isChunked) {
        // The output has 4 characters per started 3-byte group: 5 input bytes are 40 bits, one
        // full triplet plus a 16-bit remainder, so 8 characters.
        int lengthDataBits = binaryData.length * BITS_PER_BYTE;
        int fewerThan24bits = lengthDataBits % BITS_PER_GROUP;
        int numberTriplets = lengthDataBits / BITS_PER_GROUP;
        int encodedDataLength = 0;
        int nbrChunks = 0;
        if (fewerThan24bits != 0) {
            encodedDataLength = (numberTriplets + 1) * 4;
        } else {
            encodedDataLength = numberTriplets * 4;
        }
        if (isChunked) {
            // With chunking, one separator for each started 76-character line is added to the
            // length.
            nbrChunks = (LINE_SEPARATOR.length == 0
                    ? 0
                    : (int) Math.ceil(encodedDataLength / (float) MAX_LINE_LENGTH));
            encodedDataLength += nbrChunks * LINE_SEPARATOR.length;
        }
        byte encodedData[] = new byte[encodedDataLength];
        byte k, l, b1, b2, b3;
        int encodedIndex = 0;
        int dataIndex;
        int i = 0;
        int nextSeparatorIndex = MAX_LINE_LENGTH;
        int chunksSoFar = 0;
        for (dataIndex = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            // Java's >> copies the sign bit into negative bytes, and XOR with 0xc0 clears those
            // copies after the cast: 0x80 >> 2 is -32, and ^ 0xc0 leaves 32, the unsigned result.
            byte val1 = ((b1 & HIGH_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & HIGH_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & HIGH_BIT_MASK) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // k holds b1's low 2 bits and l holds b2's low 4 bits; each is shifted up and joined
            // with the high bits of the next byte to form the middle two 6-bit values.
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4 | val2];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2 | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];

            if (isChunked) {
                if (encodedIndex == nextSeparatorIndex) {
                    System.arraycopy(LINE_SEPARATOR, 0, encodedData, encodedIndex, LINE_SEPARATOR.length);
                    chunksSoFar++;
                    // After n separators the next one goes where n + 1 full lines and n separators
                    // end, so it is 2 × 76 + 2 = 154 after the first.
                    nextSeparatorIndex = (chunksSoFar + 1) * MAX_LINE_LENGTH +
                            (chunksSoFar * LINE_SEPARATOR.length);
                    encodedIndex += LINE_SEPARATOR.length;
                }
            }
        }
        // Points at the first leftover byte after the full triplets.
        dataIndex = i * 3;
        // Two leftover bytes give three characters and one '='; the third index, l << 2, has its
        // low two bits zero.
        if (fewerThan24bits == SIXTEEN_BIT_REMAINDER) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & HIGH_BIT_MASK) == 0) ? (byte) (b1 >> 2) :
                    (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & HIGH_BIT_MASK) == 0) ? (byte) (b2 >> 4) :
                    (byte) ((b2) >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4 | val2];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == BITS_PER_BYTE) {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & HIGH_BIT_MASK) == 0) ? (byte) (b1 >> 2) :
                    (byte) ((b1) >> 2 ^ 0xc0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        }
        if (isChunked) {
            // A final separator ends the output unless the loop has already written every
            // separator the length allowed for.
            if (chunksSoFar < nbrChunks) {
                System.arraycopy(LINE_SEPARATOR, 0, encodedData, encodedDataLength - LINE_SEPARATOR.length, LINE_SEPARATOR.length);
            }
        }
        return encodedData;
    }

}
