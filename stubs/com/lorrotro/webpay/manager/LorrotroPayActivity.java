// Stand-in for a missing part of the WebPay SDK (not served by any registry): its pay screen; the app only compares its class name.
package com.lorrotro.webpay.manager;

import android.app.Activity;

public class LorrotroPayActivity extends Activity {
}
