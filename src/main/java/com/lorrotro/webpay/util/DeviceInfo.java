/*
 * Static helpers read device, SIM, network and package details from Android system services. Each
 * getter catches its own failures and returns a fallback, usually an empty string, so one
 * unavailable value does not stop the others. buildDeviceInfoJson calls these getters in turn to
 * fill a DeviceInfoBean and serializes it through JsonSerializer. The trust managers and hostname
 * verifier are taken from platform defaults when the class loads.
 */
package com.lorrotro.webpay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.pelderix.meetoftuhao.StringDecrypter;

import com.lorrotro.webpay.entity.DeviceInfoBean;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class DeviceInfo {

    public static final String defaultText = StringDecrypter
            .decrypt("");

    /**
     * This is built during static initialization; if the default factory cannot be created, the
     * IllegalStateException fails class initialization and leaves every DeviceInfo method
     * unusable.
     */
    public static TrustManager[] trustManagers = platformTrustManagers();
    public static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    private static TrustManager[] platformTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificate
            // store.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getModel() {
        String model = "";
        try {
            model = android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * A missing service or a thrown exception, such as a SecurityException without phone-state
     * permission, returns ""; getDeviceId itself may also return null.
     */
    public static String getImei(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecrypter
                    .decrypt(""));
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getOsVersion() {
        String version = "";
        try {
            version = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Follows the same pattern as getImei; the result can be null when the telephony service has
     * no subscriber id, for example with no SIM.
     */
    public static String getImsi(Context context) {
        String subscriberId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecrypter
                    .decrypt(""));
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    public static String getManufacturer() {
        String manufacturer = "";
        try {
            manufacturer = android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manufacturer;
    }

    /**
     * The width is in pixels and becomes a string by concatenation, so 1080 becomes "1080"; any
     * failure returns "".
     */
    public static String getScreenWidth(Context context) {
        String screenWidth = "";
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(StringDecrypter
                    .decrypt(""));
            screenWidth = windowManager.getDefaultDisplay().getWidth() + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    public static String getScreenHeight(Context context) {
        String screenHeight = "";
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(StringDecrypter
                    .decrypt(""));
            screenHeight = windowManager.getDefaultDisplay().getHeight() + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    // Derives the carrier from the IMSI prefix
    public static String getCarrierName(Context context) {
        // A non-empty IMSI is tested against the prefixes in order and the first match wins; two
        // prefixes map to the same name, and no match keeps this initial value.
        String carrierName = StringDecrypter
                .decrypt("");
        try {
            String imsi = getImsi(context);
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.startsWith(StringDecrypter
                        .decrypt(""))|| imsi.startsWith(StringDecrypter
                        .decrypt(""))) {
                    carrierName = StringDecrypter
                            .decrypt("");
                } else if (imsi.startsWith(StringDecrypter
                        .decrypt(""))) {
                    carrierName = StringDecrypter
                            .decrypt("");
                } else if (imsi.startsWith(StringDecrypter
                        .decrypt(""))) {
                    carrierName = StringDecrypter
                            .decrypt("");
                }
                // A null or empty IMSI skips this block and gets the separately decoded value
                // assigned below, while an exception returns "" instead.
                return carrierName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        carrierName = StringDecrypter
                .decrypt("");
        return carrierName;
    }

    /**
     * With no active network, or one that is not connected, the method returns early. Otherwise
     * the type name is compared case-insensitively with two names, and any other name keeps the
     * initial value.
     */
    public static String getNetworkType(Context context) {
        String network = StringDecrypter
                .decrypt("");
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecrypter
                    .decrypt(""));
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if ((networkInfo == null) || (!networkInfo.isConnected())) {
                return StringDecrypter
                        .decrypt("");
            }
            String name = networkInfo.getTypeName();
            if (name.equalsIgnoreCase(StringDecrypter
                    .decrypt(""))) {
                network = StringDecrypter
                        .decrypt("");
            } else if (name.equalsIgnoreCase(StringDecrypter
                    .decrypt(""))) {
                // When a default proxy host is set, a fixed label is used; otherwise the label
                // depends on whether the telephony network type counts as fast.
                if (TextUtils.isEmpty(android.net.Proxy.getDefaultHost())) {
                    int type = ((TelephonyManager) context
                            .getSystemService(StringDecrypter
                                    .decrypt("")))
                            .getNetworkType();
                    // true for the faster mobile network types
                    boolean fastNetwork = false;
                    // Any type not listed here, such as NETWORK_TYPE_LTE, leaves fastNetwork false
                    // and gets the slower label.
                    switch (type) {
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            fastNetwork = true;
                            break;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            fastNetwork = true;
                            break;

                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            fastNetwork = false;
                            break;

                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            fastNetwork = true;
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            fastNetwork = true;
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            fastNetwork = true;
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            fastNetwork = true;
                            break;
                    }
                    network = fastNetwork ? StringDecrypter
                            .decrypt("")
                            : StringDecrypter
                            .decrypt("");
                } else {
                    network = StringDecrypter
                            .decrypt("");
                }
                // The chosen label is compared with two decoded values and replaced on a match, so
                // the returned label can differ from the one picked above.
                if (network
                        .equals(StringDecrypter
                                .decrypt(""))) {
                    network = StringDecrypter
                            .decrypt("");
                } else if (network
                        .equals(StringDecrypter
                                .decrypt(""))) {
                    network = StringDecrypter
                            .decrypt("");
                }
            }
        } catch (Exception e) {
            // Any failure, including a null system service, yields "".
            e.printStackTrace();
            network = "";
        }
        return network;
    }

    /**
     * Bundle.getString returns null when the key is absent or holds a non-string value, so the
     * result can be null; it is "" when the app has no meta-data.
     */
    public static String getMetaData(Context context) {
        String meta = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                meta = appInfo.metaData.getString(StringDecrypter
                        .decrypt(""));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return meta;
    }

    /**
     * When meta-data is missing, the decoded default below is kept. Otherwise the string value,
     * read with "" as its default, has a decoded substring removed, and an empty result falls back
     * to the default.
     */
    public static String getChannelId(Context context) {
        String channelId=StringDecrypter
                .decrypt("");
        String meta = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                meta = appInfo.metaData.getString(StringDecrypter
                        .decrypt(""), "");
                channelId = meta.replace(StringDecrypter
                        .decrypt(""), "");
                LogUtil.logError(new StringBuilder(StringDecrypter
                        .decrypt(""))
                        .append(channelId).toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(channelId)){
            channelId=StringDecrypter
                    .decrypt("");
        }
        return channelId;
    }

    /**
     * Looks up the app's own package; if that lookup fails, the method returns "".
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest declares none.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Each getter contributes its own fallback, so a failed field appears as "" or null rather
     * than aborting. Density is a float turned into text, so 2.75 becomes "2.75". Resolution is
     * width, a decoded separator and height.
     */
    public static String buildDeviceInfoJson(Context context) {
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.setAndroidId(getAndroidId(context));
        deviceInfoBean.setManufacturer(getManufacturer());
        deviceInfoBean.setImei(getImei(context));
        deviceInfoBean.setImsi(getImsi(context));
        deviceInfoBean.setCarrier(getCarrierName(context));
        deviceInfoBean.setMacAddress(getMacAddress(context));
        deviceInfoBean.setNetworkType(getNetworkType(context));
        deviceInfoBean.setOsVersion(getOsVersion());
        deviceInfoBean.setPackageName(getPackageName(context));
        deviceInfoBean.setDensity(context.getResources().getDisplayMetrics().density + "");
        deviceInfoBean.setResolution(getScreenWidth(context)
                + StringDecrypter
                .decrypt("") + getScreenHeight(context));
        deviceInfoBean.setModel(getModel());
        return JsonSerializer.toJson(deviceInfoBean).toString();
    }

    /**
     * Settings.System.getString returns null when the named setting does not exist.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(),
                    StringDecrypter
                    .decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Returns false when the service lookup fails or there is no active network. It checks
     * isAvailable rather than isConnected, so it can be true while getNetworkType reports no
     * connection.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = null;
        NetworkInfo netInfo = null;
        try {
            cm = (ConnectivityManager) context
                    .getSystemService(StringDecrypter
                    .decrypt(""));
            netInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netInfo != null && netInfo.isAvailable();
    }

    /**
     * Returns null when there is no connection info; a thrown exception gives the decoded fallback
     * instead.
     */
    public static String getMacAddress(Context context){
        String macAddress=null;
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(StringDecrypter
                    .decrypt(""));
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            if (wifiInfo != null)
                macAddress = wifiInfo.getMacAddress();
        }catch (Exception e){
            macAddress = StringDecrypter
                    .decrypt("");
        }

        return macAddress;
    }
}
