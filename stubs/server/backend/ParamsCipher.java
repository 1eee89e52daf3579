// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: this is the server side of the app's request encryption (util/crypto/AesCipher).
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The form field "params" carries the request JSON encrypted with AES/CBC/PKCS5Padding, the key's
 * bytes serving also as IV, and the result in Base64 with line breaks (android Base64.DEFAULT).
 */
final class ParamsCipher {

    /** The app's key: the string api/ApiRequests.encryptParams passes to AesHelper.getInstance. */
    static final String KEY = "YOUR_AES_KEY_HEX";

    private ParamsCipher() {
    }

    /** Base64 text (line breaks allowed) to the plain JSON text. */
    static String decrypt(String base64) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
    }

    /** Plain text to Base64 the way the app writes it: 76-character lines, each ending in "\n". */
    static String encrypt(String plain) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(data) + "\n";
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return c;
    }
}
