/*
 * Public mutable fields read and written directly, plus one helper that converts dp to pixels
 * using density.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

// Screen size and device ids, filled once at start (MyApplication.initScreenInfo).
public class ScreenInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public float density;
    public int statusBarHeight;
    public int screenWidth;
    public int screenHeight;
    public int contentHeight;
    public int maxImageSize;
    public String deviceId;
    public String subscriberId;
    // the same values under the names other screens read
    public int width;
    public int height;
    public int maxBitmapSize;
    public String value;

    /**
     * Rounds half up for positive results: density 2.75 and dp 10 give 27.5 + 0.5 = 28; for
     * negative dp the cast truncates toward zero, so dp -10 at density 2 gives -19. While density
     * is still 0, every call returns 0.
     */
    public int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }
}
