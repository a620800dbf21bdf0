// Stand-in for the Tencent location SDK's listener (shrunk name `d`, not served by any registry): status update and location answer.
package com.tencent.b.a;

public interface d {
    void a(String name, int status, String desc);

    void a(c location, int error, String reason);
}
