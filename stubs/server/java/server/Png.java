/*
 * Part of the replacement backend (stubs/server), standing in for the app's company servers.
 * Small file makers with no outside library: a PNG writer (zlib + CRC32 from java.util.zip) used
 * for the image captcha, placeholder and bank-icon images; a text chunk reader/writer that carries
 * the fields the OCR stand-ins read back from an uploaded picture; a one-page PDF for the claim
 * note; and a tiny zip that stands in for the update APK.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Png {

    private Png() {
    }

    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    /** 5x7 glyphs for 0-9, one row per string. */
    private static final String[][] DIGITS = {
            {"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
            {"00100", "01100", "00100", "00100", "00100", "00100", "01110"},
            {"01110", "10001", "00001", "00010", "00100", "01000", "11111"},
            {"11111", "00010", "00100", "00010", "00001", "10001", "01110"},
            {"00010", "00110", "01010", "10010", "11111", "00010", "00010"},
            {"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
            {"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
            {"11111", "00001", "00010", "00100", "01000", "01000", "01000"},
            {"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
            {"01110", "10001", "10001", "01111", "00001", "00010", "01100"},
    };

    /** Encodes RGB pixels (0xRRGGBB, row-major) as an 8-bit truecolor PNG. */
    static byte[] encode(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < w; x++) {
                    int c = rgb[y * w + x];
                    raw.write((c >> 16) & 0xff);
                    raw.write((c >> 8) & 0xff);
                    raw.write(c & 0xff);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) {
                int n = d.deflate(buf);
                z.write(buf, 0, n);
            }
            d.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(SIGNATURE);
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream di = new DataOutputStream(ihdr);
            di.writeInt(w);
            di.writeInt(h);
            di.writeByte(8);  // bit depth
            di.writeByte(2);  // truecolor
            di.writeByte(0);
            di.writeByte(0);
            di.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A plain image of one colour. */
    static byte[] solid(int w, int h, int color) {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = color;
        }
        return encode(w, h, px);
    }

    /** A colour derived from a text, so each placeholder image looks different. */
    static int colorOf(String s) {
        int hsh = s.hashCode();
        return 0x404040 | (hsh & 0xbfbfbf);
    }

    /** The captcha picture: the digits of code drawn 4x with noise dots and lines. */
    static byte[] captcha(String code, long seed) {
        int scale = 4;
        int w = 20 + code.length() * 7 * scale;
        int h = 12 + 7 * scale;
        int[] px = new int[w * h];
        Random rnd = new Random(seed);
        for (int i = 0; i < px.length; i++) {
            px[i] = 0xeef3f8;
        }
        for (int n = 0; n < w * h / 12; n++) {
            px[rnd.nextInt(px.length)] = 0x9aa7b5;
        }
        for (int c = 0; c < code.length(); c++) {
            int digit = code.charAt(c) - '0';
            if (digit < 0 || digit > 9) {
                continue;
            }
            int ox = 10 + c * 7 * scale;
            int oy = 6 + rnd.nextInt(3) - 1;
            int color = 0x1e3a8a + rnd.nextInt(0x40) * 0x10000;
            String[] g = DIGITS[digit];
            for (int gy = 0; gy < 7; gy++) {
                for (int gx = 0; gx < 5; gx++) {
                    if (g[gy].charAt(gx) == '1') {
                        for (int sy = 0; sy < scale; sy++) {
                            for (int sx = 0; sx < scale; sx++) {
                                int x = ox + gx * scale + sx;
                                int y = oy + gy * scale + sy;
                                if (x >= 0 && x < w && y >= 0 && y < h) {
                                    px[y * w + x] = color;
                                }
                            }
                        }
                    }
                }
            }
        }
        for (int l = 0; l < 2; l++) {
            int y0 = rnd.nextInt(h);
            int y1 = rnd.nextInt(h);
            for (int x = 0; x < w; x++) {
                int y = y0 + (y1 - y0) * x / w;
                px[y * w + x] = 0x6b7280;
            }
        }
        return encode(w, h, px);
    }

    /** Side of one code cell: one JPEG block, so a cell stays flat when the app re-encodes the picture. */
    private static final int CELL = 8;
    private static final int CODE_WIDTH = 640;

    /**
     * A picture carrying text (the fields the OCR stand-ins read back) twice: in a tEXt chunk with
     * keyword "OCR", and drawn as black/white 8x8 cells (16-bit byte count, then the UTF-8 bytes,
     * most significant bit first, row by row from the top left) so that it survives the app's JPEG
     * re-compression, as printed text would. A band of noise below keeps the compressed picture
     * above the app's 5 KB minimum for ID photos.
     */
    static byte[] withOcrText(String text, long seed) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int perRow = CODE_WIDTH / CELL;
        int bits = 16 + bytes.length * 8;
        int codeH = ((bits + perRow - 1) / perRow * CELL + 15) / 16 * 16;
        int w = CODE_WIDTH;
        int h = codeH + 16 + 48;
        int[] px = new int[w * h];
        Random rnd = new Random(seed);
        for (int i = 0; i < px.length; i++) {
            px[i] = i >= (codeH + 16) * w ? rnd.nextInt(0x1000000) : 0xffffff;
        }
        for (int b = 0; b < bits; b++) {
            int v = b < 16 ? bytes.length >> (15 - b) : bytes[(b - 16) / 8] >> (7 - (b - 16) % 8);
            if ((v & 1) == 1) {
                int x0 = (b % perRow) * CELL;
                int y0 = (b / perRow) * CELL;
                for (int y = y0; y < y0 + CELL; y++) {
                    for (int x = x0; x < x0 + CELL; x++) {
                        px[y * w + x] = 0;
                    }
                }
            }
        }
        byte[] png = encode(w, h, px);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int iend = png.length - 12;
            out.write(png, 0, iend);
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            t.write("OCR".getBytes(StandardCharsets.ISO_8859_1));
            t.write(0);
            t.write(bytes);
            chunk(out, "tEXt", t.toByteArray());
            out.write(png, iend, 12);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the text drawn in cells by withOcrText from a decoded picture, or null. */
    private static String cellText(byte[] data) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (img == null || img.getWidth() < CODE_WIDTH) {
            return null;
        }
        int perRow = CODE_WIDTH / CELL;
        int rows = img.getHeight() / CELL;
        int len = 0;
        for (int b = 0; b < 16; b++) {
            len = len << 1 | cellBit(img, b, perRow);
        }
        if (len == 0 || 16 + len * 8 > perRow * rows) {
            return null;
        }
        byte[] bytes = new byte[len];
        for (int b = 0; b < len * 8; b++) {
            bytes[b / 8] = (byte) (bytes[b / 8] << 1 | cellBit(img, 16 + b, perRow));
        }
        return bytes[0] == '{' ? new String(bytes, StandardCharsets.UTF_8) : null;
    }

    /** 1 when the middle of cell b is dark (luminance of the 4x4 centre below half). */
    private static int cellBit(BufferedImage img, int b, int perRow) {
        int x0 = (b % perRow) * CELL + 2;
        int y0 = (b / perRow) * CELL + 2;
        long sum = 0;
        for (int y = y0; y < y0 + 4; y++) {
            for (int x = x0; x < x0 + 4; x++) {
                int c = img.getRGB(x, y);
                sum += (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
            }
        }
        return sum / 16 < 128 ? 1 : 0;
    }

    /**
     * Finds the OCR text carried by an uploaded picture: a tEXt chunk "OCR" or, in any file kind,
     * the marker "OCR" followed by a JSON object, else the text drawn in cells (withOcrText).
     * Returns null when the bytes carry none.
     */
    static String ocrText(byte[] data) {
        byte[] marker = "OCR".getBytes(StandardCharsets.ISO_8859_1);
        int from = 0;
        while (true) {
            int i = Req.indexOf(data, marker, from);
            if (i < 0) {
                return cellText(data);
            }
            int s = i + marker.length;
            while (s < data.length && (data[s] == 0 || data[s] == ':' || data[s] == ' ')) {
                s++;
            }
            if (s < data.length && data[s] == '{') {
                int depth = 0;
                boolean inStr = false;
                for (int j = s; j < data.length; j++) {
                    byte b = data[j];
                    if (inStr) {
                        if (b == '\\') {
                            j++;
                        } else if (b == '"') {
                            inStr = false;
                        }
                    } else if (b == '"') {
                        inStr = true;
                    } else if (b == '{') {
                        depth++;
                    } else if (b == '}') {
                        depth--;
                        if (depth == 0) {
                            return new String(data, s, j + 1 - s, StandardCharsets.UTF_8);
                        }
                    }
                }
                return cellText(data);
            }
            from = i + 1;
        }
    }

    /** True when the bytes start like a picture file (PNG, JPEG, GIF, BMP or WebP). */
    static boolean isImage(byte[] d) {
        if (d == null || d.length < 4) {
            return false;
        }
        int b0 = d[0] & 0xff;
        int b1 = d[1] & 0xff;
        return (b0 == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G')
                || (b0 == 0xff && b1 == 0xd8)
                || (d[0] == 'G' && d[1] == 'I' && d[2] == 'F')
                || (d[0] == 'B' && d[1] == 'M')
                || (d.length >= 12 && d[0] == 'R' && d[1] == 'I' && d[8] == 'W' && d[9] == 'E');
    }

    /** A one-page PDF showing the given lines (ASCII only, as PDF base-14 fonts need). */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String l : lines) {
            text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*\n");
        }
        text.append("ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A small zip archive holding the given name/text pairs. */
    static byte[] zip(String... nameAndText) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(out);
            for (int i = 0; i + 1 < nameAndText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameAndText[i]));
                z.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            z.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
