// Stand-in for the lorrotro "mix" network library (not served by any registry): answer of a request, second form.
package com.lorrotro.mix;

public interface ResultCallback {
    void onResult(String response);

    void onError(String error);
}
