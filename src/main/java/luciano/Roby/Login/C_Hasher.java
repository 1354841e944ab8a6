/*
 * Turns a string into the lowercase hex of its SHA-1 digest, encoding the text as UTF-8 first.
 */
package luciano.Roby.Login;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class C_Hasher {
    public static String getSHA1 (String clearString) {
        // Returned still null if the algorithm or the encoding is unavailable.
        String sha1 = null;
        try {
            MessageDigest msgD = MessageDigest.getInstance ("SHA");
            byte[] bytes = clearString.getBytes ("UTF-8");
            msgD.update (bytes, 0, bytes.length);
            // Hex encoding of the digest
            StringBuilder hex = new StringBuilder ();
            for (byte b : msgD.digest ())
                hex.append (String.format ("%02x", b & 0xff));
            sha1 = hex.toString ();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        return sha1;
    }
}
