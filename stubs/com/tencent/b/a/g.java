// Stand-in for the Tencent location SDK's request (shrunk name `g`, not served by any registry): a() creates, a(long) interval, a(int) level; the stand-in manager answers at once and keeps neither.
package com.tencent.b.a;

public class g {
    public static g a() {
        return new g();
    }

    public g a(long interval) {
        return this;
    }

    public g a(int level) {
        return this;
    }
}
