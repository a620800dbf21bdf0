/*
 * Replaces SoLoader.init under Robolectric, so the call only switches SoLoader into test mode.
 */
package cn.pelderix.meetoftuhao;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test side only: Robolectric's nativeLibraryDir is null, so Fresco's SoLoader runs in its test mode. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        // The context and flags are ignored.
        SoLoader.setInTestMode();
    }
}
