/*
 * Two directory paths built once, when the class first loads: one under MyApplication.fileDirPath
 * and one under external storage.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Environment;

import cn.pelderix.meetoftuhao.StringDecrypter;

public class PathConfig {

    public static final String appDir = MyApplication.fileDirPath + StringDecrypter.decrypt("");
    public static final String externalRootDir = Environment.getExternalStorageDirectory() + StringDecrypter.decrypt("");

}
