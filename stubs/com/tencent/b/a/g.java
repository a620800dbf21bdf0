// Stand-in for the Tencent location SDK's request (shrunk name `g`, not served by any registry): a() creates, a(long) interval, a(int) level.
package com.tencent.b.a;

public class g {
    long interval;
    int level;

    public static g a() {
        return new g();
    }

    public g a(long interval) {
        this.interval = interval;
        return this;
    }

    public g a(int level) {
        this.level = level;
        return this;
    }
}
