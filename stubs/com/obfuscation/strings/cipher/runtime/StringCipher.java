// Stand-in for the string-obfuscation runtime (not served by any registry): no decoder; a hidden string stays as given.
package com.obfuscation.strings.cipher.runtime;

public final class StringCipher {
    private StringCipher() {
    }

    public static String decode(String s, String key) {
        return s;
    }
}
