/*
 * Passes a given string to StringCipher.decode and returns the decoded result.
 */
package cn.pelderix.meetoftuhao;

import com.obfuscation.strings.cipher.runtime.StringCipher;

public final class StringDecrypter {
    public static String decrypt(String str) {
        return StringCipher.decode(str, "");
    }
}
