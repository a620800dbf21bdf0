// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.emoticon;

import android.text.Spannable;

/** Emoji images: the stand-in bundles none, so text stays as it is (emoji show as plain characters). */
public class AndroidEmoji {

    public static CharSequence ensure(String text) {
        return text;
    }

    public static void ensure(Spannable spannable) {
    }
}
