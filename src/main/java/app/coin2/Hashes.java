/*
 * Hashes bytes or text with SHA-256 or SHA-1 and returns the digest as lowercase hex, two digits
 * per byte. SHA-256 gives 64 characters and SHA-1 gives 40.
 */
package app.coin2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class Hashes {

    public static String sha256Hex(byte[] messageBytes) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        return toHex(md.digest(messageBytes));
    }

    public static String sha256HexOfString(String text) throws NoSuchAlgorithmException {
        try {
            // Text is encoded as UTF-8 first, so the same string always yields the same bytes and
            // digest.
            return Hashes.sha256Hex(text.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            return Hashes.sha256Hex(text.getBytes());
        }
    }

    public static String sha1Hex(byte[] messageBytes) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        return toHex(md.digest(messageBytes));
    }

    private static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();

        for (byte b : bytes) {
            // %02x applied to a byte prints its unsigned value, so -1 becomes "ff" and every byte
            // adds exactly two characters.
            formatter.format("%02x", b);
        }

        String result = formatter.toString();
        formatter.close();
        return result;
    }
}
