/*
 * Routes navigation through a login check on MyApplication.currentUser. A logged-in user goes
 * straight to the target activity, while anyone else is sent to LoginEnterActivity with the target
 * class as an extra. The two methods differ only in the toast, the two boolean extras and the task
 * flag on the login intent.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;

public class LoginRouter {

    /**
     * 如果已登录则启动目标Activity，如果未登录则到登录页面
     */
    public static void startActivityIfLoggedIn(Context context, Class targetClass) {
        if (MyApplication.currentUser != null) {
            context.startActivity(new Intent(context, targetClass));
        } else {
            Toast.makeText(context, StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, LoginEnterActivity.class);
            // Class implements Serializable, so the target class itself travels as the extra.
            intent.putExtra(StringDecrypter.decrypt(""), targetClass);
            context.startActivity(intent);
        }
    }

    /**
     * 启动目标Activity，未登录则要求登录
     */
    public static void startActivityOrLogin(Context context, Class targetClass) {
        if (MyApplication.currentUser != null) {
            context.startActivity(new Intent(context, targetClass));
        } else {
            Intent intent = new Intent(context, LoginEnterActivity.class);
            // NEW_TASK lets the login page start from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecrypter.decrypt(""), true);
            intent.putExtra(StringDecrypter.decrypt(""), true);
            intent.putExtra(StringDecrypter.decrypt(""), targetClass);
            context.startActivity(intent);
        }
    }
}
