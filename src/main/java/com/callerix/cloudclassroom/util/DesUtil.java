/*
 * Turns text into Base64 strings of DES cipher bytes and back, and offers a hex-encoded message
 * digest through the nested Md5Util. encryptDes encrypts with encryptBytes, then Base64-encodes
 * the result; decryptDes decodes the Base64, then decrypts through decryptBytes. Both public
 * methods print any failure in the cipher step and return an empty string in its place.
 */
package com.callerix.cloudclassroom.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
    public static String encryptDes(String str) {
        byte[] datas = null;
        try {
            // Text becomes bytes in the platform default charset, and decryptDes rebuilds it the
            // same way, so both sides depend on that charset.
            byte[] bs = encryptBytes(str.getBytes(), "".getBytes());
            // Base64.DEFAULT breaks long output into lines and adds a trailing newline; decryptDes
            // decodes with the same flag.
            datas = Base64.encode(bs, Base64.DEFAULT);
            return new String(datas);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String decryptDes(String str) {
        if (str == null) return null;
        // Decoding runs before the try, so malformed Base64 throws IllegalArgumentException to the
        // caller rather than returning an empty string.
        byte[] bs = Base64.decode(str.getBytes(), Base64.DEFAULT);
        byte[] datas = null;
        try {
            datas = decryptBytes(bs, "".getBytes());
            return new String(datas);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] encryptBytes(byte[] data, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();
        // The key bytes pass through DESKeySpec and SecretKeyFactory to form the DES key.
        // decryptBytes builds its key the same way, so both directions use the same key.
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey generatedSecret = keyFactory.generateSecret(dks);
        // Create a DES Cipher
        Cipher desCipher = Cipher.getInstance("DES");
        desCipher.init(Cipher.ENCRYPT_MODE, generatedSecret, sr);
        // Encrypt the data
        byte enci[] = desCipher.doFinal(data);

        return enci;
    }

    private static byte[] decryptBytes(byte[] data, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey generatedSecret = keyFactory.generateSecret(dks);
        // Create a DES Cipher
        Cipher desCipher = Cipher.getInstance("DES");
        desCipher.init(Cipher.DECRYPT_MODE, generatedSecret, sr);
        // Decrypt the text
        byte text[] = desCipher.doFinal(data);

        return text;
    }


    public static class Md5Util {
        private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        /**
         * Each byte becomes two uppercase hex digits, high nibble first. Masking before the
         * unsigned shift avoids sign extension: byte -1 (0xFF) gives 0xF0 >>> 4 = 15, then 15, so
         * "FF".
         */
        public static String toHex(byte[] b) {
            StringBuilder sb = new StringBuilder(b.length * 2);
            for (int i = 0; i < b.length; i++) {
                sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[b[i] & 0x0f]);
            }
            return sb.toString();
        }

        public static String md5(String str) {
            MessageDigest messageDigest;
            try {
                // Hashes str's default-charset bytes and returns the digest as hex. If the
                // algorithm is unavailable, it returns an empty string.
                messageDigest = MessageDigest.getInstance("");
                messageDigest.update(str.getBytes());
                return toHex(messageDigest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

}
