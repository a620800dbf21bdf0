/*
 * Builds JSON strings for message payloads: one wraps a single text under one key, the other packs
 * fourteen fields into a flat object. Keys come from StringDecrypter. A JSONException is printed,
 * and whatever was put before it is still serialized.
 */
package cn.pelderix.meetoftuhao.utils;

import cn.pelderix.meetoftuhao.StringDecrypter;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String wrapInJson(String message) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put removes the key when the value is null, so a null message yields an
            // empty object.
            json.put(StringDecrypter.decrypt(""), message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildPayload(int collectType, long userId, String imageUrl, int imageW, int imageH, String videoUrl, String duration, long timeStamp, String text, int status, int msgId, String code, String type, int shareType) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecrypter.decrypt(""),collectType);
            json.put(StringDecrypter.decrypt(""),userId);
            // Null string fields such as imageUrl, videoUrl, duration or text are left out of the
            // output rather than written as null.
            json.put(StringDecrypter.decrypt(""),imageUrl);
            json.put(StringDecrypter.decrypt(""),imageW);
            json.put(StringDecrypter.decrypt(""),imageH);
            json.put(StringDecrypter.decrypt(""),videoUrl);
            json.put(StringDecrypter.decrypt(""),duration);
            json.put(StringDecrypter.decrypt(""),timeStamp);
            json.put(StringDecrypter.decrypt(""),text);
            json.put(StringDecrypter.decrypt(""),status);
            json.put(StringDecrypter.decrypt(""),msgId);
            json.put(StringDecrypter.decrypt(""),code);
            json.put(StringDecrypter.decrypt(""),type);
            json.put(StringDecrypter.decrypt(""),shareType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
