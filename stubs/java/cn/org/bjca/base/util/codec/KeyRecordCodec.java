/*
 * Stand-in for the BJCA key record codec (cn.org.bjca.base.util.codec.KeyRecordCodec). A record is
 * stored as: format tag, key type, key use, then public key, private key and certificate, each as
 * a length (-1 = none) followed by its bytes. parse(null) gives an empty record.
 */
package cn.org.bjca.base.util.codec;

import cn.org.bjca.wsecx.store.record.KeyPairRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class KeyRecordCodec {

    private static final int FORMAT = 0x4B505231;

    public static KeyPairRecord parse(byte[] data) {
        KeyPairRecord record = new KeyPairRecord();
        if (data == null) {
            return record;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (in.readInt() != FORMAT) {
                throw new IllegalArgumentException("not a key pair record");
            }
            record.setKeyType(in.readInt());
            record.setKeyUse(in.readInt());
            record.setPublicKey(readBytes(in));
            record.setPrivateKey(readBytes(in));
            record.setCertificate(readBytes(in));
            return record;
        } catch (IOException e) {
            throw new IllegalArgumentException("truncated key pair record", e);
        }
    }

    public static byte[] serialize(KeyPairRecord record) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(FORMAT);
            out.writeInt(record.getKeyType());
            out.writeInt(record.getKeyUse());
            writeBytes(out, record.getPublicKey());
            writeBytes(out, record.getPrivateKey());
            writeBytes(out, record.getCertificate());
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int len = in.readInt();
        if (len < 0) {
            return null;
        }
        byte[] b = new byte[len];
        in.readFully(b);
        return b;
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        if (b == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(b.length);
            out.write(b);
        }
    }
}
