// Stand-in for the lorrotro "mix" network library (not served by any registry): answer of a request.
package com.lorrotro.mix;

public interface NetCallback {
    void onSuccess(String response);

    void onFailure(String error);
}
