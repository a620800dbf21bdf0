// Stand-in for the Alipay SDK's web pay screen (not served by any registry): the app only compares its class name.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * The class is empty here, unlike Alipay's, which shows the web checkout page.
 */
public class H5PayActivity extends Activity {
}
