/*
 * Static helpers with no shared state: pattern and literal checks built from
 * StringDecrypter.decrypt values, number and date formatting, and lookups through Android system
 * services and resources. Each method stands alone, so calls need no particular order, and those
 * taking a Context need one that can reach system services.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Matcher.matches needs the whole input to fit the decrypted pattern, so extra leading or
     * trailing text gives false. The pattern is recompiled on each call.
     */
    public static boolean isPhoneNumber(String number) {
        Pattern p = Pattern.compile(StringDecrypter.decrypt(""));
        return p.matcher(number).matches();
    }

    public static boolean isEmailAddress(String address) {
        Pattern p = Pattern.compile(StringDecrypter.decrypt(""));
        return p.matcher(address).matches();
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                StringDecrypter.decrypt(""));
    }

    /**
     * Every match of the first pattern is deleted, then each match of the second pattern in that
     * result becomes one space, so the second pattern never sees text the first one removed.
     */
    public static String clearHtmlTags(String content) {
        String regEx = StringDecrypter.decrypt("");
        Pattern p_html = Pattern.compile(regEx);
        Matcher m_html = p_html.matcher(content);

        String regEx_special = StringDecrypter.decrypt("");

        Pattern p_special = Pattern.compile(regEx_special);

        Matcher m_special = p_special.matcher(m_html.replaceAll(""));

        return m_special.replaceAll(" ");
    }

    /**
     * NaN, the only double for which num != num holds, becomes 0. Whole values print without a
     * fraction, e.g. 3.0 gives "3". Others round half-up to two places, e.g. 1.256 gives "1.26",
     * and 2.5 gives "2.5" because doubleValue drops the trailing zero.
     */
    public static String formatDouble(double num) {
        if (num != num) num = 0;

        return num % 1 == 0 ? String.valueOf((long) num) : String.valueOf(new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * Empty or null input yields the first constant, and input starting with either decrypted
     * prefix comes back unchanged. Any other input yields the last constant instead of the url.
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return StringDecrypter.decrypt("");
        }

        if (url.startsWith(StringDecrypter.decrypt("")) || url.startsWith(StringDecrypter.decrypt(""))) {
            return url;
        }


        return StringDecrypter.decrypt("");
    }

    /**
     * 获取当前任务栈最顶部的activity。
     * 需要权限
     * <uses-permission android:name="android.permission.GET_TASKS" />
     */
    public static String getTopActivityName(Context cxt) {
        ActivityManager manager = (ActivityManager) cxt.getSystemService(StringDecrypter.decrypt(""));
        // get(0) assumes at least one running task is returned; an empty list throws
        // IndexOutOfBoundsException.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo cinfo = runningTaskInfos.get(0);
        return cinfo.topActivity.getClassName();
    }

    private static Method cachedMethod = null;
    private static Field cachedField = null;

    static long lastTime = 0;

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(StringDecrypter.decrypt(""));
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 比较两个时间大小，a 大于 b 返回1，a小于b返回-1，a等于b返回0
     */
    public static int compareDates(Date a, Date b) {
        Calendar c_a = Calendar.getInstance();
        c_a.setTime(a);
        Calendar c_b = Calendar.getInstance();
        c_b.setTime(b);
        return c_a.compareTo(c_b);
    }

    public static boolean isNotEmpty(String content) {
        return !TextUtils.isEmpty(content);
    }

    /**
     * TextUtils.isDigitsOnly returns true for "", so the emptiness check is what makes both null
     * and "" give false.
     */
    public static boolean isNumeric(String content) {
        return !TextUtils.isEmpty(content) && TextUtils.isDigitsOnly(content);
    }

    /**
     * Only a JSON object passes, so a top-level array such as "[1]" gives false. Null or empty
     * input becomes "", which the JSONObject constructor rejects, so it also gives false.
     */
    public static boolean isValidJson(String content) {
        try {
            if (TextUtils.isEmpty(content))
                content = "";
            new JSONObject(content);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    public static String getFormattedString(Context cxt, Object[] params, int stringResourceId) {
        String res = cxt.getResources().getString(stringResourceId);
        res = String.format(res, params);
        return res;
    }

    /**
     * 联网的情况下获取本机的ip地址
     */
    public static String getLocalIpAddress(Context cxt) {
        // Stays "" when there is no connected network, its type is neither mobile nor Wi-Fi, no
        // address is found, or an exception is caught below.
        String ipaddress = "";
        ConnectivityManager connectivityManager =
                (ConnectivityManager) cxt.getSystemService(StringDecrypter.decrypt(""));
        NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
        try {
            if (netinfo != null) {
                if (netinfo.isConnected()) {
                    // 遍历所有的网络接口
                    if (netinfo.getType() == ConnectivityManager.TYPE_MOBILE) { //手机网络
                        // All interfaces are scanned, not just the mobile one, and the first
                        // non-loopback IPv4 address found is returned at once.
                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                            NetworkInterface networkInterface = en.nextElement();
                            // 同样遍历所有的IP

                            for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    } else if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        WifiManager mWifiManager = (WifiManager) cxt.getSystemService(StringDecrypter.decrypt("")); // 获取WIFI服务
                        WifiInfo wifiInfo = mWifiManager.getConnectionInfo(); // 获取WIFI信息
                        int ipAddress = wifiInfo.getIpAddress(); // 获取IP地址，ipAddress是一个32位的整型数据
                        ipaddress = intToIpString(ipAddress);
                    }
                }
            }

        } catch (SocketException e) {
            // 获取失败时返回空字符串
        } catch (Exception e) {
            // 获取失败时返回空字符串
        }
        return ipaddress;
    }

    /**
     * Emits the lowest byte first: 0x0100A8C0 gives 192, 168, 0 and 1 in that order, joined by the
     * decrypted separator. Masking with 0xFF after each shift keeps every part in 0..255 even when
     * the sign bit is set.
     */
    private static String intToIpString(int i) {
        StringBuilder sbr = new StringBuilder();
        sbr.append(i & 0xFF).append(StringDecrypter.decrypt(""));
        sbr.append((i >> 8) & 0xFF).append(StringDecrypter.decrypt(""));
        sbr.append((i >> 16) & 0xFF).append(StringDecrypter.decrypt(""));
        sbr.append((i >> 24) & 0xFF);
        return sbr.toString();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: density
        // 1.5 and 3 dp give 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
