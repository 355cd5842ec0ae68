package com.sytatix.userxs.security.internal;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Checks passwords against their PBKDF2 hashes. A hash is kept as
 * <code>iterations:salt:hash</code>, salt and hash in hexadecimal; the hash is PBKDF2 with
 * HMAC-SHA1, as long as the stored hash.
 */
public class EncryptionUtil {

    public static final String ALGORITHM = "PBKDF2WithHmacSHA1";

    /**
     * @param password the plain password
     * @param pbkdf2Hash the stored hash
     * @return true when the password gives the stored hash; false for a null password and for a
     *         hash that is not in the stored form
     */
    public static boolean verifyPassword(String password, String pbkdf2Hash) {
        if (password == null || pbkdf2Hash == null) {
            return false;
        }
        String[] parts = pbkdf2Hash.split(":");
        if (parts.length != 3) {
            return false;
        }
        try {
            int iterations = Integer.parseInt(parts[0]);
            byte[] salt = fromHex(parts[1]);
            byte[] hash = fromHex(parts[2]);
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, hash.length * 8);
            byte[] test = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
            return MessageDigest.isEqual(hash, test);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot compute " + ALGORITHM, e);
        }
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() == 0 || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Bad hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
