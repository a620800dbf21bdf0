/*
 * Turns server JSON responses into the app's bean objects and, in applyUserConfig, copies
 * login-time settings into shared application state. Each method is static and takes an
 * already-parsed JSONObject. Only two methods write state: applyUserConfig writes
 * MyApplication.currentUser, MyApplication.userConfig and AnalyticsReporter.channelTag and then
 * calls MyApplication.saveUserData, and parseUpdateInfo stores one value through NetworkUtils.
 * Every JSON key comes from StringDecrypter.decrypt at run time, and most reads use org.json opt*
 * accessors, so a missing scalar becomes 0, NaN, false or an empty string instead of throwing,
 * while some nested objects and arrays are required and must be present.
 */
package cn.pelderix.meetoftuhao.json;

import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.BindPayTagFcoin;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.FavorableInfo;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.OtherPersonalHome;
import cn.pelderix.meetoftuhao.bean.PayTagFcoin;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.PhoneBillName;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.RecordingUrl;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.bean.TalkHistory;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.AnalyticsReporter;

import frame.base.bean.PageList;
import frame.util.NetworkUtils;
import frame.util.Logger;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and no instances. Each parser builds and returns a new bean, except
 * applyUserConfig, which returns nothing and changes global objects instead.
 */
public class JsonParser {

    // Returns null when the key is missing, null or not readable as a string.
    private static String getStringOrNull(JSONObject jObj, String key) {
        String value = null;
        try {
            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // leaves value null rather than the empty string optString would return for a missing
            // key.
            if (!jObj.isNull(key)) {
                value = jObj.getString(key);
            }
        } catch (JSONException e) {
        }
        // The empty catch means a failed read also returns null, so callers see the same result
        // for a missing key and for a failed read.
        return value;
    }

    /**
     * Returns null when the wrapper key in jObj is null or absent; otherwise it builds a User from
     * the nested object and fills its gift map from an array that sits beside that object in jObj.
     */
    public static User parseUser(JSONObject jObj) {
        User user = null;
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            // Once isNull is false, the value must be a JSON object: optJSONObject returns null
            // for any other type, and the next read would then throw NullPointerException.
            JSONObject json = jObj.optJSONObject(StringDecrypter.decrypt(""));
            user = new User();
            // optLong and optInt return 0 for a missing key, so an absent id or count is stored as
            // 0 rather than raising an error.
            user.setUserId(json.optLong(StringDecrypter.decrypt("")));
            // The nickname goes through getStringOrNull, so a missing or null name stays null
            // instead of becoming an empty string as the optString fields below do.
            user.setNickname(getStringOrNull(json, StringDecrypter.decrypt("")));
            // The user type is only assigned when present, so otherwise the User keeps whatever
            // default its own class gives.
            if (!json.isNull(StringDecrypter.decrypt(""))) {
                user.setUserType(json.optInt(StringDecrypter.decrypt("")));
            }
            // Writes one raw field value to Logger for debugging; the read has no effect on the
            // User being built.
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + getStringOrNull(json, StringDecrypter.decrypt("")));
            user.setAvatar(getStringOrNull(json, StringDecrypter.decrypt("")));
            user.setLargeAvatar(getStringOrNull(json, StringDecrypter.decrypt("")));
            // Both tests are needed: isNull catches an absent or null value, and the NaN test
            // catches a present value that optDouble cannot read as a number. Example: a
            // non-numeric string passes isNull but optDouble returns NaN, so the fallback branch
            // runs.
            if (!json.isNull(StringDecrypter.decrypt("")) && !Double.isNaN(json.optDouble(StringDecrypter.decrypt("")))) {
                user.setLatitude(json.optDouble(StringDecrypter.decrypt("")));
            } else {
                // The fallback coordinate is parsed from a constant with Double.valueOf, which
                // throws NumberFormatException if that text is not a number.
                user.setLatitude(Double.valueOf(StringDecrypter.decrypt("")));
            }
            if (!json.isNull(StringDecrypter.decrypt("")) && !Double.isNaN(json.optDouble(StringDecrypter.decrypt("")))) {
                user.setLongitude(json.optDouble(StringDecrypter.decrypt("")));
            } else {
                user.setLongitude(Double.valueOf(StringDecrypter.decrypt("")));
            }
            // These text fields use optString, so a missing key becomes an empty string, unlike
            // the getStringOrNull fields above, which become null.
            user.setIntro(json.optString(StringDecrypter.decrypt("")));
            user.setJob(json.optString(StringDecrypter.decrypt("")));
            user.setMarriage(json.optInt(StringDecrypter.decrypt("")));
            user.setIncome(json.optInt(StringDecrypter.decrypt("")));
            // A missing or null flag is stored explicitly as 0 instead of leaving the User's
            // default.
            if (!json.isNull(StringDecrypter.decrypt(""))) {
                user.setFlag(json.optInt(StringDecrypter.decrypt("")));
            } else {
                user.setFlag(0);
            }
            // optInt returns 0 both for a missing key and for a real 0, so either case is stored
            // as 1. Example: an absent value gives 0, which becomes 1, while 27 is stored as 27.
            if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                user.setAge(1);
            } else {
                user.setAge(json.optInt(StringDecrypter.decrypt("")));
            }
            user.setCharmLevel(json.optInt(StringDecrypter.decrypt("")));
            user.setVipLevel(json.optInt(StringDecrypter.decrypt("")));
            user.setSex(json.optInt(StringDecrypter.decrypt("")));
            // Height and weight are only assigned when present, so a response without them keeps
            // the User's own defaults for those values.
            if (!json.isNull(StringDecrypter.decrypt(""))) {
                user.setHeightValue(json.optDouble(StringDecrypter.decrypt("")));
            }
            if (!json.isNull(StringDecrypter.decrypt(""))) {
                user.setWeightValue(json.optDouble(StringDecrypter.decrypt("")));
            }
            user.setTags(json.optString(StringDecrypter.decrypt("")));
            user.setHometown(json.optString(StringDecrypter.decrypt("")));
            user.setCity(json.optString(StringDecrypter.decrypt("")));
            user.setSchool(json.optString(StringDecrypter.decrypt("")));
            user.setCompany(json.optString(StringDecrypter.decrypt("")));
            user.setAge(json.optInt(StringDecrypter.decrypt("")));

            user.setViewCount(json.optLong(StringDecrypter.decrypt("")));
            user.setLikeCount(json.optLong(StringDecrypter.decrypt("")));
            user.setFansCount(json.optLong(StringDecrypter.decrypt("")));
            user.setFollowCount(json.optLong(StringDecrypter.decrypt("")));
            user.setGiftCount(json.optLong(StringDecrypter.decrypt("")));

            user.setFlag(json.optInt(StringDecrypter.decrypt("")));
            user.setPayLevel(json.optInt(StringDecrypter.decrypt("")));
            user.setSignature(json.optString(StringDecrypter.decrypt("")));

            // The gift array is read from the outer jObj, not from the nested user object. A
            // missing value, a non-array value or an empty array all leave the map empty.
            JSONArray jsonArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
            ConcurrentHashMap<Integer, Goods> map = new ConcurrentHashMap<Integer, Goods>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element must be an object; optJSONObject returns null for any
                    // other element, and the next read would throw NullPointerException.
                    JSONObject js = jsonArray.optJSONObject(i);
                    Goods goods = new Goods();
                    goods.setId(js.optLong(StringDecrypter.decrypt("")));
                    goods.setName(js.optString(StringDecrypter.decrypt("")));
                    goods.setGiver(js.optString(StringDecrypter.decrypt("")));
                    goods.setLevel(js.optInt(StringDecrypter.decrypt("")));
                    goods.setCount(js.optInt(StringDecrypter.decrypt("")));
                    goods.setGoodsId(js.optInt(StringDecrypter.decrypt("")));
                    goods.setStatus(js.optInt(StringDecrypter.decrypt("")));
                    goods.setSex(js.optInt(StringDecrypter.decrypt("")));
                    goods.setVipLevel(js.optInt(StringDecrypter.decrypt("")));
                    // A null balance takes the fallback constant parsed with Double.valueOf; a
                    // present balance is read with optDouble, which gives NaN if the value is not
                    // numeric.
                    if (js.isNull(StringDecrypter.decrypt(""))) {
                        goods.setBalance(Double.valueOf(StringDecrypter.decrypt("")).doubleValue());
                    } else {
                        goods.setBalance(js.optDouble(StringDecrypter.decrypt("")));
                    }
                    // Entries are keyed by goods id, so two elements with the same id keep only
                    // the later one, and elements without an id share key 0.
                    map.put(goods.getGoodsId(), goods);
                }
            }

            // The map is assigned even when no gifts were read, so callers receive an empty map
            // rather than null.
            user.setGoodsMap(map);
        }
        return user;
    }

    /**
     * Always returns a PageList whose list is non-null. When the data key is null or absent, the
     * list stays empty and offset and the empty flag keep PageList's defaults.
     */
    public static PageList<User> parseUserPage(JSONObject jObj) {
        PageList<User> page = new PageList<User>();
        Vector<User> list = new Vector<User>();
        // The list is attached before it is filled, so each later add is visible through the page.
        page.setList(list);
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            // If the value is not an array, optJSONArray returns null and no users are added, but
            // the offset and empty flag below are still read.
            JSONArray jsonArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be an object; any other element makes json null and the
                    // next read throws NullPointerException.
                    JSONObject json = jsonArray.optJSONObject(i);
                    User user = new User();
                    user.setUserId(json.optLong(StringDecrypter.decrypt("")));
                    user.setNickname(json.optString(StringDecrypter.decrypt("")));
                    user.setAge(json.optInt(StringDecrypter.decrypt("")));
                    user.setUserType(json.optInt(StringDecrypter.decrypt("")));
                    user.setAvatar(json.optString(StringDecrypter.decrypt("")));
                    user.setLargeAvatar(json.optString(StringDecrypter.decrypt("")));
                    user.setFlag(json.optInt(StringDecrypter.decrypt("")));
                    user.setIncome(json.optInt(StringDecrypter.decrypt("")));
                    user.setAge(json.optInt(StringDecrypter.decrypt("")));
                    user.setEducation(json.optInt(StringDecrypter.decrypt("")));
                    user.setJob(json.optString(StringDecrypter.decrypt("")));
                    user.setUserId(json.optLong(StringDecrypter.decrypt("")));
                    user.setLevel(json.optInt(StringDecrypter.decrypt("")));
                    user.setStatus(json.optInt(StringDecrypter.decrypt("")));
                    // A null or absent distance takes a constant parsed with Double.valueOf; a
                    // present non-numeric value becomes NaN through optDouble.
                    if (json.isNull(StringDecrypter.decrypt(""))) {
                        user.setDistance(Double.valueOf(StringDecrypter.decrypt("")));
                    } else {
                        user.setDistance(json.optDouble(StringDecrypter.decrypt("")));
                    }
                    // Report count and location are only assigned when present, so other users
                    // keep the defaults from the User class.
                    if (!json.isNull(StringDecrypter.decrypt(""))) {
                        user.setReportCount(json.optInt(StringDecrypter.decrypt("")));
                    }
                    if (!json.isNull(StringDecrypter.decrypt(""))) {
                        user.setLocation(json.optString(StringDecrypter.decrypt("")));
                    }

                    list.add(user);
                }
            }
            // The offset is stored as text made from a long. optLong returns 0 for a missing key,
            // so the string becomes "0"; a value of 40 becomes "40".
            page.setOffset(jObj.optLong(StringDecrypter.decrypt("")) + "");
            // optBoolean returns false when the key is missing, so a response without the flag is
            // treated as not empty.
            page.setEmpty(jObj.optBoolean(StringDecrypter.decrypt("")));
            Logger.log(StringDecrypter.decrypt(""), jObj.optBoolean(StringDecrypter.decrypt("")) + "");
        }
        return page;
    }

    /**
     * Never returns null: missing text fields become empty strings and a missing force flag
     * becomes false.
     */
    public static UpdateInfo parseUpdateInfo(JSONObject jObj) {
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.setVersion(jObj.optString(StringDecrypter.decrypt("")));
        updateInfo.setBuildId(jObj.optString(StringDecrypter.decrypt("")));
        updateInfo.setDescription(jObj.optString(StringDecrypter.decrypt("")));
        // Boolean.valueOf boxes the primitive from optBoolean, so the stored flag is false, never
        // null, when the key is absent.
        updateInfo.setForceUpdate(Boolean.valueOf(jObj.optBoolean(StringDecrypter.decrypt(""))));
        // When the key is present, one value is also saved through NetworkUtils.putString under a
        // fixed key. This is a side effect outside the returned object and happens on every call
        // that carries the key.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            NetworkUtils.putString(StringDecrypter.decrypt(""), jObj.optString(StringDecrypter.decrypt("")));
        }
        return updateInfo;
    }

    /**
     * Builds a PersonalHome from sibling parts of jObj: the user object, a gift array, an
     * appointment object, optional dynamic and date-theme objects, a relation object that also
     * holds tags, and a photo array. The user, appointment and relation objects must be present,
     * because their optJSONObject results are used without a null check.
     */
    public static PersonalHome parsePersonalHome(JSONObject jObj) {
        PersonalHome ph = new PersonalHome();

        // Unlike parseUser, there is no isNull guard here, so jObj must contain this object or the
        // next line throws NullPointerException.
        JSONObject json = jObj.optJSONObject(StringDecrypter.decrypt(""));
        User user = new User();

        user.setUserId(json.optLong(StringDecrypter.decrypt("")));
        user.setNickname(getStringOrNull(json, StringDecrypter.decrypt("")));
        if (!json.isNull(StringDecrypter.decrypt(""))) {
            user.setUserType(json.optInt(StringDecrypter.decrypt("")));
        }
        user.setAvatar(getStringOrNull(json, StringDecrypter.decrypt("")));
        user.setLargeAvatar(getStringOrNull(json, StringDecrypter.decrypt("")));
        // Only isNull is tested here: a null coordinate takes the parsed fallback constant, while
        // a present non-numeric value is stored as the NaN that optDouble returns.
        if (json.isNull(StringDecrypter.decrypt(""))) {
            user.setLatitude(Double.valueOf(StringDecrypter.decrypt("")));
        } else {
            user.setLatitude(json.optDouble(StringDecrypter.decrypt("")));
        }
        if (json.isNull(StringDecrypter.decrypt(""))) {
            user.setLongitude(Double.valueOf(StringDecrypter.decrypt("")));
        } else {
            user.setLongitude(json.optDouble(StringDecrypter.decrypt("")));
        }
        user.setIntro(json.optString(StringDecrypter.decrypt("")));
        user.setJob(json.optString(StringDecrypter.decrypt("")));
        user.setMarriage(json.optInt(StringDecrypter.decrypt("")));
        user.setIncome(json.optInt(StringDecrypter.decrypt("")));
        user.setEducation(json.optInt(StringDecrypter.decrypt("")));
        user.setFlag(json.optInt(StringDecrypter.decrypt("")));
        user.setAge(json.optInt(StringDecrypter.decrypt("")));
        user.setSex(json.optInt(StringDecrypter.decrypt("")));
        if (!json.isNull(StringDecrypter.decrypt(""))) {
            user.setHeightValue(json.optDouble(StringDecrypter.decrypt("")));
        }
        if (!json.isNull(StringDecrypter.decrypt(""))) {
            user.setWeightValue(json.optDouble(StringDecrypter.decrypt("")));
        }
        user.setTags(json.optString(StringDecrypter.decrypt("")));
        user.setHometown(json.optString(StringDecrypter.decrypt("")));
        user.setCity(json.optString(StringDecrypter.decrypt("")));
        user.setMark(json.optString(StringDecrypter.decrypt("")));
        user.setRemark(json.optString(StringDecrypter.decrypt("")));
        user.setSchool(json.optString(StringDecrypter.decrypt("")));
        user.setCompany(json.optString(StringDecrypter.decrypt("")));
        user.setAge(json.optInt(StringDecrypter.decrypt("")));
        user.setEducation(json.optInt(StringDecrypter.decrypt("")));
        user.setCity(json.optString(StringDecrypter.decrypt("")));

        user.setReportCount(json.optInt(StringDecrypter.decrypt("")));
        user.setLocation(json.optString(StringDecrypter.decrypt("")));
        user.setCashLevel(json.optInt(StringDecrypter.decrypt("")));

        if (json.isNull(StringDecrypter.decrypt(""))) {
            user.setDistance(Double.valueOf(StringDecrypter.decrypt("")));
        } else {
            user.setDistance(json.optDouble(StringDecrypter.decrypt("")));
        }

        // Role defaults to 1 when the value is null or absent; a present value, including 0, is
        // stored as it is.
        if (json.isNull(StringDecrypter.decrypt(""))) {
            user.setRole(1);
        } else {
            user.setRole(json.optInt(StringDecrypter.decrypt("")));
        }

        ph.setViewedCount(json.optLong(StringDecrypter.decrypt("")));
        ph.setNeighborsCount(json.optLong(StringDecrypter.decrypt("")));
        ph.setScore(json.optInt(StringDecrypter.decrypt("")));
        ph.setLevel(json.optString(StringDecrypter.decrypt("")));

        // A null or absent balance is stored as 0.0, so this field never holds the NaN that
        // optDouble would return for a missing key.
        if (!json.isNull(StringDecrypter.decrypt(""))) {
            ph.setBalance(json.optDouble(StringDecrypter.decrypt("")));
        } else {
            ph.setBalance(0.0);
        }

        user.setViewCount(json.optLong(StringDecrypter.decrypt("")));
        user.setLikeCount(json.optLong(StringDecrypter.decrypt("")));
        user.setFansCount(json.optLong(StringDecrypter.decrypt("")));
        user.setFollowCount(json.optLong(StringDecrypter.decrypt("")));
        user.setGiftCount(json.optLong(StringDecrypter.decrypt("")));
        user.setCharmLevel(json.optInt(StringDecrypter.decrypt("")));
        user.setVipLevel(json.optInt(StringDecrypter.decrypt("")));
        user.setRank(json.optInt(StringDecrypter.decrypt("")));
        // The gift map is built as in parseUser, and each entry also stores its owner's user id;
        // duplicate goods ids keep the last element.
        JSONArray jsonArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
        ConcurrentHashMap<Integer, Goods> map = new ConcurrentHashMap<Integer, Goods>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject js = jsonArray.optJSONObject(i);
                Goods goods = new Goods();
                goods.setId(js.optLong(StringDecrypter.decrypt("")));
                goods.setUserId(js.optLong(StringDecrypter.decrypt("")));
                goods.setName(js.optString(StringDecrypter.decrypt("")));
                goods.setGiver(js.optString(StringDecrypter.decrypt("")));
                goods.setLevel(js.optInt(StringDecrypter.decrypt("")));
                goods.setCount(js.optInt(StringDecrypter.decrypt("")));
                goods.setGoodsId(js.optInt(StringDecrypter.decrypt("")));
                goods.setStatus(js.optInt(StringDecrypter.decrypt("")));
                goods.setSex(js.optInt(StringDecrypter.decrypt("")));
                goods.setVipLevel(js.optInt(StringDecrypter.decrypt("")));
                if (js.isNull(StringDecrypter.decrypt(""))) {
                    goods.setBalance(Double.valueOf(StringDecrypter.decrypt("")).doubleValue());
                } else {
                    goods.setBalance(js.optDouble(StringDecrypter.decrypt("")));
                }
                map.put(goods.getGoodsId(), goods);
            }
        }
        user.setGoodsMap(map);

        // The appointment object is required: its fields are read here and again at the end for
        // rank and score, with no null check.
        JSONObject appointmentJson = jObj.optJSONObject(StringDecrypter.decrypt(""));
        AppointmentMessage message = new AppointmentMessage();
        message.setReason(appointmentJson.optString(StringDecrypter.decrypt("")));
        message.setMemo(appointmentJson.optString(StringDecrypter.decrypt("")));
        message.setState(appointmentJson.optInt(StringDecrypter.decrypt("")));
        message.setStartTime(appointmentJson.optString(StringDecrypter.decrypt("")));
        message.setEndTime(appointmentJson.optString(StringDecrypter.decrypt("")));
        message.setCount(appointmentJson.optInt(StringDecrypter.decrypt("")));

        // Dynamic and date theme are optional; when their keys are null or absent, the
        // PersonalHome keeps its own defaults for them.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject dynamicJson = jObj.optJSONObject(StringDecrypter.decrypt(""));
            Dynamic dynamic = new Dynamic();
            if (!dynamicJson.isNull(StringDecrypter.decrypt(""))) {
                dynamic.setContent(dynamicJson.optString(StringDecrypter.decrypt("")));
            } else {
                // A null or missing content is stored as an empty string, so this path never
                // stores null content in the Dynamic.
                dynamic.setContent("");
            }
            dynamic.setTitle(dynamicJson.optString(StringDecrypter.decrypt("")));
            dynamic.setMediaUrl(dynamicJson.optString(StringDecrypter.decrypt("")));
            dynamic.setLocation(dynamicJson.optString(StringDecrypter.decrypt("")));
            ph.setDynamic(dynamic);
        }
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject dateJson = jObj.optJSONObject(StringDecrypter.decrypt(""));
            DateTheme dateTheme = new DateTheme();

            dateTheme.setThemeId(dateJson.optLong(StringDecrypter.decrypt("")));
            dateTheme.setCreateDate(dateJson.optString(StringDecrypter.decrypt("")));
            dateTheme.setEndDate(dateJson.optString(StringDecrypter.decrypt("")));
            dateTheme.setTheme(dateJson.optString(StringDecrypter.decrypt("")));
            ph.setDateTheme(dateTheme);

        }

        // This object supplies both the tags array and, further down, the relation value, so it
        // must be present.
        JSONObject j = jObj.optJSONObject(StringDecrypter.decrypt(""));

        jsonArray = j.optJSONArray(StringDecrypter.decrypt(""));

        // Tags are only assigned when the array has at least one element, so an empty or missing
        // array leaves PersonalHome's default rather than storing an empty array.
        if (jsonArray != null && jsonArray.length() > 0) {
            String[] tags = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString turns non-string elements into text, so a numeric element 5 becomes
                // "5", and the array keeps the JSON order.
                tags[i] = jsonArray.optString(i);
            }
            ph.setTags(tags);
        }
        jsonArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
        // The picture list is always assigned, possibly empty, and each element must be an object
        // that carries a path and an index.
        List<Pic> pics = new ArrayList<Pic>();
        if (!(jsonArray == null) && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject picJson = jsonArray.optJSONObject(i);
                Pic p = new Pic();
                p.setPath(picJson.optString(StringDecrypter.decrypt("")));
                p.setIndex(picJson.optInt(StringDecrypter.decrypt("")));
                pics.add(p);
            }
        }
        ph.setPics(pics);

        ph.setUser(user);
        // Relation is read from the same object as the tags and is 0 when its key is missing.
        ph.setRelation(j.optInt(StringDecrypter.decrypt("")));

        ph.setAppointment(message);

        // negative counts from the server are shown as 0
        if (appointmentJson.optInt(StringDecrypter.decrypt("")) < 0) {
            // Example: -3 from the server is stored as 0, 12 stays 12, and a missing value gives 0
            // through optInt.
            ph.setRankCount(0);
        } else {
            ph.setRankCount(appointmentJson.optInt(StringDecrypter.decrypt("")));
        }
        if (appointmentJson.optInt(StringDecrypter.decrypt("")) < 0) {
            // This assignment runs after the earlier setScore from the user object, so the value
            // kept is the one from the appointment object, clamped to 0 if negative.
            ph.setScore(Integer.valueOf(0));
        } else {
            ph.setScore(appointmentJson.optInt(StringDecrypter.decrypt("")));
        }
        // The three tag counts are read from the top level of jObj and are 0 when missing.
        ph.setImageTagCount(jObj.optInt(StringDecrypter.decrypt("")));
        ph.setCharacterTagCount(jObj.optInt(StringDecrypter.decrypt("")));

        ph.setVirtualTagCount(jObj.optInt(StringDecrypter.decrypt("")));
        return ph;
    }

    /**
     * Reads two channel numbers and two message texts from the top level; missing values become 0
     * or empty strings, and the result is never null.
     */
    public static Greet parseGreet(JSONObject jObj) {
        Greet greet = new Greet();
        greet.setChannel(jObj.optInt(StringDecrypter.decrypt("")));
        greet.setReceiverChannel(jObj.optInt(StringDecrypter.decrypt("")));
        greet.setMyMessage(jObj.optString(StringDecrypter.decrypt("")));
        greet.setOtherMessage(jObj.optString(StringDecrypter.decrypt("")));
        return greet;
    }

    /**
     * Follows the same steps as parsePersonalHome to build the user, gifts, appointment, dynamic,
     * date theme, tags and pictures. It then adds an optional talk history, an optional coupon
     * group and an optional profile block, each only when its key is non-null.
     */
    public static OtherPersonalHome parseOtherPersonalHome(JSONObject jObj) {
        OtherPersonalHome ph = new OtherPersonalHome();

        // This object must be present; there is no isNull guard before it is read.
        JSONObject json = jObj.optJSONObject(StringDecrypter.decrypt(""));
        User user = new User();

        user.setUserId(json.optLong(StringDecrypter.decrypt("")));
        user.setNickname(getStringOrNull(json, StringDecrypter.decrypt("")));
        if (!json.isNull(StringDecrypter.decrypt(""))) {
            user.setUserType(json.optInt(StringDecrypter.decrypt("")));
        }
        user.setAvatar(getStringOrNull(json, StringDecrypter.decrypt("")));
        user.setLargeAvatar(getStringOrNull(json, StringDecrypter.decrypt("")));
        if (json.isNull(StringDecrypter.decrypt(""))) {
            user.setLatitude(Double.valueOf(StringDecrypter.decrypt("")));
        } else {
            user.setLatitude(json.optDouble(StringDecrypter.decrypt("")));
        }
        if (json.isNull(StringDecrypter.decrypt(""))) {
            user.setLongitude(Double.valueOf(StringDecrypter.decrypt("")));
        } else {
            user.setLongitude(json.optDouble(StringDecrypter.decrypt("")));
        }
        user.setIntro(json.optString(StringDecrypter.decrypt("")));
        user.setJob(json.optString(StringDecrypter.decrypt("")));
        user.setMarriage(json.optInt(StringDecrypter.decrypt("")));
        user.setIncome(json.optInt(StringDecrypter.decrypt("")));
        user.setEducation(json.optInt(StringDecrypter.decrypt("")));
        user.setFlag(json.optInt(StringDecrypter.decrypt("")));
        user.setAge(json.optInt(StringDecrypter.decrypt("")));
        user.setSex(json.optInt(StringDecrypter.decrypt("")));
        if (!json.isNull(StringDecrypter.decrypt(""))) {
            user.setHeightValue(json.optDouble(StringDecrypter.decrypt("")));
        }
        if (!json.isNull(StringDecrypter.decrypt(""))) {
            user.setWeightValue(json.optDouble(StringDecrypter.decrypt("")));
        }
        user.setTags(json.optString(StringDecrypter.decrypt("")));
        user.setHometown(json.optString(StringDecrypter.decrypt("")));
        user.setCity(json.optString(StringDecrypter.decrypt("")));
        user.setMark(json.optString(StringDecrypter.decrypt("")));
        user.setRemark(json.optString(StringDecrypter.decrypt("")));
        user.setSchool(json.optString(StringDecrypter.decrypt("")));
        user.setCompany(json.optString(StringDecrypter.decrypt("")));
        user.setAge(json.optInt(StringDecrypter.decrypt("")));
        user.setEducation(json.optInt(StringDecrypter.decrypt("")));
        user.setCity(json.optString(StringDecrypter.decrypt("")));

        user.setReportCount(json.optInt(StringDecrypter.decrypt("")));
        user.setLocation(json.optString(StringDecrypter.decrypt("")));
        user.setCashLevel(json.optInt(StringDecrypter.decrypt("")));

        if (json.isNull(StringDecrypter.decrypt(""))) {
            user.setDistance(Double.valueOf(StringDecrypter.decrypt("")));
        } else {
            user.setDistance(json.optDouble(StringDecrypter.decrypt("")));
        }

        // As in parsePersonalHome, the role is 1 when null or absent and otherwise takes the
        // server value, including 0.
        if (json.isNull(StringDecrypter.decrypt(""))) {
            user.setRole(1);
        } else {
            user.setRole(json.optInt(StringDecrypter.decrypt("")));
        }

        ph.setViewedCount(json.optLong(StringDecrypter.decrypt("")));
        ph.setNeighborsCount(json.optLong(StringDecrypter.decrypt("")));
        ph.setScore(json.optInt(StringDecrypter.decrypt("")));
        ph.setLevel(json.optString(StringDecrypter.decrypt("")));

        if (!json.isNull(StringDecrypter.decrypt(""))) {
            // A null balance is stored as 0.0 instead of the NaN optDouble would give.
            ph.setBalance(json.optDouble(StringDecrypter.decrypt("")));
        } else {
            ph.setBalance(0.0);
        }

        user.setViewCount(json.optLong(StringDecrypter.decrypt("")));
        user.setLikeCount(json.optLong(StringDecrypter.decrypt("")));
        user.setFansCount(json.optLong(StringDecrypter.decrypt("")));
        user.setFollowCount(json.optLong(StringDecrypter.decrypt("")));
        user.setGiftCount(json.optLong(StringDecrypter.decrypt("")));
        user.setCharmLevel(json.optInt(StringDecrypter.decrypt("")));
        user.setVipLevel(json.optInt(StringDecrypter.decrypt("")));
        user.setRank(json.optInt(StringDecrypter.decrypt("")));
        // The gift array is read from the outer jObj, and a missing or empty array still leaves an
        // empty map assigned to the user.
        JSONArray jsonArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
        ConcurrentHashMap<Integer, Goods> map = new ConcurrentHashMap<Integer, Goods>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject js = jsonArray.optJSONObject(i);
                Goods goods = new Goods();
                goods.setId(js.optLong(StringDecrypter.decrypt("")));
                goods.setUserId(js.optLong(StringDecrypter.decrypt("")));
                goods.setName(js.optString(StringDecrypter.decrypt("")));
                goods.setGiver(js.optString(StringDecrypter.decrypt("")));
                goods.setLevel(js.optInt(StringDecrypter.decrypt("")));
                goods.setCount(js.optInt(StringDecrypter.decrypt("")));
                goods.setGoodsId(js.optInt(StringDecrypter.decrypt("")));
                goods.setStatus(js.optInt(StringDecrypter.decrypt("")));
                goods.setSex(js.optInt(StringDecrypter.decrypt("")));
                goods.setVipLevel(js.optInt(StringDecrypter.decrypt("")));
                if (js.isNull(StringDecrypter.decrypt(""))) {
                    goods.setBalance(Double.valueOf(StringDecrypter.decrypt("")).doubleValue());
                } else {
                    goods.setBalance(js.optDouble(StringDecrypter.decrypt("")));
                }
                map.put(goods.getGoodsId(), goods);
            }
        }
        user.setGoodsMap(map);

        // Required just like in parsePersonalHome: the appointment fields and the final rank and
        // score reads all use this object without a null check.
        JSONObject appointmentJson = jObj.optJSONObject(StringDecrypter.decrypt(""));
        AppointmentMessage message = new AppointmentMessage();
        message.setReason(appointmentJson.optString(StringDecrypter.decrypt("")));
        message.setMemo(appointmentJson.optString(StringDecrypter.decrypt("")));
        message.setState(appointmentJson.optInt(StringDecrypter.decrypt("")));
        message.setStartTime(appointmentJson.optString(StringDecrypter.decrypt("")));
        message.setEndTime(appointmentJson.optString(StringDecrypter.decrypt("")));
        message.setCount(appointmentJson.optInt(StringDecrypter.decrypt("")));

        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject dynamicJson = jObj.optJSONObject(StringDecrypter.decrypt(""));
            Dynamic dynamic = new Dynamic();
            if (!dynamicJson.isNull(StringDecrypter.decrypt(""))) {
                dynamic.setContent(dynamicJson.optString(StringDecrypter.decrypt("")));
            } else {
                dynamic.setContent("");
            }
            dynamic.setTitle(dynamicJson.optString(StringDecrypter.decrypt("")));
            dynamic.setMediaUrl(dynamicJson.optString(StringDecrypter.decrypt("")));
            dynamic.setLocation(dynamicJson.optString(StringDecrypter.decrypt("")));
            ph.setDynamic(dynamic);
        }
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject dateJson = jObj.optJSONObject(StringDecrypter.decrypt(""));
            DateTheme dateTheme = new DateTheme();

            dateTheme.setThemeId(dateJson.optLong(StringDecrypter.decrypt("")));
            dateTheme.setCreateDate(dateJson.optString(StringDecrypter.decrypt("")));
            dateTheme.setEndDate(dateJson.optString(StringDecrypter.decrypt("")));
            dateTheme.setTheme(dateJson.optString(StringDecrypter.decrypt("")));
            ph.setDateTheme(dateTheme);

        }

        // Holds the tags array and the relation value, and must be present.
        JSONObject j = jObj.optJSONObject(StringDecrypter.decrypt(""));

        jsonArray = j.optJSONArray(StringDecrypter.decrypt(""));

        if (jsonArray != null && jsonArray.length() > 0) {
            String[] tags = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                tags[i] = jsonArray.optString(i);
            }
            ph.setTags(tags);
        }
        jsonArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
        List<Pic> pics = new ArrayList<Pic>();
        if (!(jsonArray == null) && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject picJson = jsonArray.optJSONObject(i);
                Pic p = new Pic();
                p.setPath(picJson.optString(StringDecrypter.decrypt("")));
                p.setIndex(picJson.optInt(StringDecrypter.decrypt("")));
                pics.add(p);
            }
        }
        ph.setPics(pics);

        ph.setUser(user);
        // Relation is 0 when missing, because optInt falls back to 0.
        ph.setRelation(j.optInt(StringDecrypter.decrypt("")));

        ph.setAppointment(message);

        // negative counts from the server are shown as 0
        if (appointmentJson.optInt(StringDecrypter.decrypt("")) < 0) {
            // Example: -1 is stored as 0, 7 stays 7.
            ph.setRankCount(0);
        } else {
            ph.setRankCount(appointmentJson.optInt(StringDecrypter.decrypt("")));
        }
        if (appointmentJson.optInt(StringDecrypter.decrypt("")) < 0) {
            ph.setScore(Integer.valueOf(0));
        } else {
            ph.setScore(appointmentJson.optInt(StringDecrypter.decrypt("")));
        }
        ph.setImageTagCount(jObj.optInt(StringDecrypter.decrypt("")));
        ph.setCharacterTagCount(jObj.optInt(StringDecrypter.decrypt("")));

        ph.setVirtualTagCount(jObj.optInt(StringDecrypter.decrypt("")));

        // The talk history is only assigned when its key is non-null, so callers can see null
        // where the section is absent and an empty list where the array is empty.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            // Once the key is non-null, the value must be an array; a value of another type makes
            // historyArray null, and length() then throws.
            JSONArray historyArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
            List<TalkHistory> thList = new ArrayList<TalkHistory>();
            for (int i = 0; i < historyArray.length(); i++) {
                JSONObject historyJsonObject = historyArray.optJSONObject(i);
                TalkHistory th = new TalkHistory();
                // Send time, type and state are all read as longs and are 0 when missing.
                th.setSendTime(historyJsonObject.optLong(StringDecrypter.decrypt("")));
                th.setType(historyJsonObject.optLong(StringDecrypter.decrypt("")));
                th.setState(historyJsonObject.optLong(StringDecrypter.decrypt("")));
                th.setContent(historyJsonObject.optString(StringDecrypter.decrypt("")));
                thList.add(th);
            }
            ph.setTalkHistory(thList);
        }

        // The coupon group is optional; when present it gives both a total count and a list of
        // individual coupons.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject superJsonObject = jObj.optJSONObject(StringDecrypter.decrypt(""));
            // The count is read from the object itself and does not depend on how many coupon
            // entries follow.
            ph.setFavorableCount(superJsonObject.optInt(StringDecrypter.decrypt("")));
            List<FavorableInfo> fvList = new ArrayList<>();
            // Inside this object the coupon array is required; a missing array makes coupon null
            // and the loop throws.
            JSONArray coupon = superJsonObject.optJSONArray(StringDecrypter.decrypt(""));
            for (int i = 0; i < coupon.length(); i++) {
                JSONObject fvJson = coupon.optJSONObject(i);
                FavorableInfo fi = new FavorableInfo();
                fi.setAddTime(fvJson.optString(StringDecrypter.decrypt("")));
                fi.setExpireTime(fvJson.optString(StringDecrypter.decrypt("")));
                fi.setDiscount(fvJson.optString(StringDecrypter.decrypt("")));
                // Status is an int read with optInt, so a coupon without it has status 0; times
                // and discount are kept as text.
                fi.setStatus(fvJson.optInt(StringDecrypter.decrypt("")));
                fvList.add(fi);
            }
            ph.setFavorableInfos(fvList);
        }

        // Profile values are stored as text on the home object, separate from the numeric age, job
        // and education already set on its User.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject profileJson = jObj.optJSONObject(StringDecrypter.decrypt(""));
            ph.setAge(profileJson.optString(StringDecrypter.decrypt("")));
            ph.setHeight(profileJson.optString(StringDecrypter.decrypt("")));
            ph.setJob(profileJson.optString(StringDecrypter.decrypt("")));
            ph.setWeight(profileJson.optString(StringDecrypter.decrypt("")));
            ph.setHobby(profileJson.optString(StringDecrypter.decrypt("")));
            ph.setEducation(profileJson.optString(StringDecrypter.decrypt("")));
            ph.setResidence(profileJson.optString(StringDecrypter.decrypt("")));
        }

        return ph;
    }

    /**
     * Returns an empty list when the key is null, absent, not an array or an empty array;
     * otherwise it returns one Pic per element, in array order.
     */
    public static List<Pic> parsePicList(JSONObject jObj) {
        List<Pic> pics = new ArrayList<Pic>();
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONArray arr = jObj.optJSONArray(StringDecrypter.decrypt(""));
            // Both a null array and an empty array skip the loop, so callers never receive null.
            if (arr != null && arr.length() != 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json = arr.optJSONObject(i);
                    Pic pic = new Pic();
                    // Timestamp and size are longs, while width, height, rotation and position are
                    // ints; each is 0 when missing.
                    pic.setTimestamp(json.optLong(StringDecrypter.decrypt("")));
                    pic.setUrl(json.optString(StringDecrypter.decrypt("")));
                    pic.setThumb(json.optString(StringDecrypter.decrypt("")));
                    pic.setSize(json.optLong(StringDecrypter.decrypt("")));
                    pic.setWidth(json.optInt(StringDecrypter.decrypt("")));
                    pic.setHeight(json.optInt(StringDecrypter.decrypt("")));
                    pic.setRotation(json.optInt(StringDecrypter.decrypt("")));
                    pic.setPosition(json.optInt(StringDecrypter.decrypt("")));
                    pics.add(pic);
                }
            }
        }
        return pics;
    }

    /**
     * Returns an empty Vector when the key is missing or holds something other than an array.
     */
    public static Vector<PayTagFcoin> parsePayTagFcoins(JSONObject jObj) {
        Vector<PayTagFcoin> tf = new Vector<PayTagFcoin>();
        JSONArray jArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
        // Only the array itself is checked; each element must still be an object, or the next
        // reads throw NullPointerException.
        if(jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.optJSONObject(i);
                PayTagFcoin fcoin = new PayTagFcoin();
                fcoin.setTagId(json.optLong(StringDecrypter.decrypt("")));
                // Price and discount use optDouble, so a missing value is NaN rather than 0, and
                // callers doing arithmetic on them must allow for that.
                fcoin.setPrice(json.optDouble(StringDecrypter.decrypt("")));
                fcoin.setDiscount(json.optDouble(StringDecrypter.decrypt("")));
                fcoin.setTagName(json.optString(StringDecrypter.decrypt("")));
                fcoin.setFcoinName(json.optString(StringDecrypter.decrypt("")));
                fcoin.setCount(json.optInt(StringDecrypter.decrypt("")));
                fcoin.setNote(json.optString(StringDecrypter.decrypt("")));
                fcoin.setSortOrder(json.optInt(StringDecrypter.decrypt("")));
                tf.add(fcoin);
            }
        }

        return tf;
    }

    /**
     * Returns an empty Vector when the key is null or absent.
     */
    public static Vector<SignLog> parseSignLogs(JSONObject jObj) {
        Vector<SignLog> logs = new Vector<SignLog>();
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            // When the key is non-null, the value must be an array; any other value makes jArray
            // null and length() throws.
            JSONArray jArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
            for(int i=0; i<jArray.length(); i++) {
                JSONObject json = jArray.optJSONObject(i);
                SignLog log = new SignLog();
                log.setDay(json.optInt(StringDecrypter.decrypt("")));
                log.setVoucherCount(json.optInt(StringDecrypter.decrypt("")));
                log.setStatus(json.optInt(StringDecrypter.decrypt("")));
                // A missing signed flag reads as false through optBoolean.
                log.setSigned(json.optBoolean(StringDecrypter.decrypt("")));
                logs.add(log);
            }
        }
        return logs;
    }

    /**
     * Returns null when the tag key is null or absent. Privileges and phone bill names are only
     * parsed inside that branch, so a response without tags yields no Vip even if those arrays
     * exist.
     */
    public static Vip parseVip(JSONObject jObj) {
        Vip vip = new Vip();
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            ArrayList<VipTag> vts = new ArrayList<VipTag>();
            JSONArray jArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
            // The value must be an array once the key is non-null, and each element must be an
            // object.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.optJSONObject(i);
                VipTag vt = new VipTag();
                vt.setTagId(json.optLong(StringDecrypter.decrypt("")));
                vt.setMonths(json.optInt(StringDecrypter.decrypt("")));
                // Points and balance use optDouble and become NaN when missing.
                vt.setPoints(json.optDouble(StringDecrypter.decrypt("")));
                vt.setBalance(json.optDouble(StringDecrypter.decrypt("")));
                vt.setName(json.optString(StringDecrypter.decrypt("")));
                vt.setVipType(json.optInt(StringDecrypter.decrypt("")));
                vt.setIcon(json.optString(StringDecrypter.decrypt("")));
                vt.setTopDecorate(json.optString(StringDecrypter.decrypt("")));
                vt.setLeftDecorate(json.optString(StringDecrypter.decrypt("")));
                vt.setRightDecorate(json.optString(StringDecrypter.decrypt("")));
                vt.setHeadDecorate(json.optString(StringDecrypter.decrypt("")));
                vt.setBottomDecorate(json.optString(StringDecrypter.decrypt("")));
                vt.setPriceLevel(json.optInt(StringDecrypter.decrypt("")));
                vt.setCharmLevel(json.optInt(StringDecrypter.decrypt("")));
                vt.setRecommend(json.optInt(StringDecrypter.decrypt("")));

                // The bound item is optional at two levels: the key must be non-null and its value
                // must be an object; otherwise bindFcoin is left unset.
                if (!json.isNull(StringDecrypter.decrypt(""))) {
                    JSONObject fcJson = json.optJSONObject(StringDecrypter.decrypt(""));
                    if(fcJson != null) {
                        BindPayTagFcoin fcoin = new BindPayTagFcoin();
                        // The tag id is read as an int here, whereas parsePayTagFcoins reads its
                        // tag id as a long.
                        fcoin.setTagId(fcJson.optInt(StringDecrypter.decrypt("")));
                        fcoin.setTagName(fcJson.optString(StringDecrypter.decrypt("")));
                        fcoin.setStatus(fcJson.optInt(StringDecrypter.decrypt("")));
                        fcoin.setVoucherCount(fcJson.optInt(StringDecrypter.decrypt("")));
                        fcoin.setPoints(fcJson.optDouble(StringDecrypter.decrypt("")));
                        fcoin.setName(fcJson.optString(StringDecrypter.decrypt("")));
                        fcoin.setPrice(fcJson.optDouble(StringDecrypter.decrypt("")));
                        fcoin.setDescription(fcJson.optString(StringDecrypter.decrypt("")));
                        fcoin.setSortOrder(fcJson.optInt(StringDecrypter.decrypt("")));
                        vt.setBindFcoin(fcoin);
                    }
                }

                vts.add(vt);
            }
            vip.setTags(vts);

            // Privileges are optional; when the key is null the Vip keeps its default for them.
            if (!jObj.isNull(StringDecrypter.decrypt(""))) {
                ArrayList<Privileges> ps = new ArrayList<Privileges>();
                JSONArray privilegeArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
                for (int i = 0; i < privilegeArray.length(); i++) {
                    JSONObject privilegeJson = privilegeArray.optJSONObject(i);
                    Privileges p = new Privileges();

                    // Each privilege entry must carry its own array of strings; a missing array
                    // makes pjs null and length() throws.
                    ArrayList<String> privileges = new ArrayList<String>();
                    JSONArray pjs = privilegeJson.optJSONArray(StringDecrypter.decrypt(""));
                    for (int j = 0; j < pjs.length(); j++) {
                        privileges.add(pjs.optString(j));
                    }
                    p.setPrivileges(privileges);
                    p.setCallText(privilegeJson.optString(StringDecrypter.decrypt("")));
                    p.setUpgradeText(privilegeJson.optString(StringDecrypter.decrypt("")));

                    ps.add(p);
                }
                vip.setPrivileges(ps);
            }

            // Phone bill names are optional in the same way, and each entry supplies an id, an
            // operator and a name.
            if (!jObj.isNull(StringDecrypter.decrypt(""))) {
                ArrayList<PhoneBillName> pbs = new ArrayList<PhoneBillName>();
                JSONArray billArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
                for (int i = 0; i < billArray.length(); i++) {
                    JSONObject billJson = billArray.optJSONObject(i);
                    PhoneBillName pb = new PhoneBillName();
                    pb.setId(billJson.optInt(StringDecrypter.decrypt("")));
                    pb.setOperator(billJson.optString(StringDecrypter.decrypt("")));
                    pb.setBillName(billJson.optString(StringDecrypter.decrypt("")));

                    pbs.add(pb);
                }
                vip.setPhoneBillNames(pbs);
            }

        } else {
            // Null, rather than an empty Vip, signals that the tags were absent.
            vip = null;
        }

        return vip;
    }

    /**
     * Copies a login-style response into MyApplication.currentUser and MyApplication.userConfig
     * section by section, then calls MyApplication.saveUserData once at the end. A section whose
     * key is null or absent is skipped, so its fields keep the values left by earlier calls.
     * currentUser must already exist before any section that writes to it.
     */
    public static void applyUserConfig(JSONObject jObj, boolean saveData) {
        // The location section only changes currentUser; it does not create userConfig.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject locateJObj = jObj.optJSONObject(StringDecrypter.decrypt(""));
            // optDouble returns NaN for a missing or non-numeric coordinate, so in that case the
            // current value is kept.
            if (!Double.isNaN(locateJObj.optDouble(StringDecrypter.decrypt("")))) {
                MyApplication.currentUser.setLatitude(locateJObj.optDouble(StringDecrypter.decrypt("")));
            }
            if (!Double.isNaN(locateJObj.optDouble(StringDecrypter.decrypt("")))) {
                MyApplication.currentUser.setLongitude(locateJObj.optDouble(StringDecrypter.decrypt("")));
            }
        }

        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            // userConfig is created lazily here and in most later sections, so whichever of them
            // runs first creates it.
            if (MyApplication.userConfig == null) {
                MyApplication.userConfig = new UserDataConfig();
            }
            MyApplication.userConfig.setToken(jObj.optString(StringDecrypter.decrypt("")));
            // The same response also sets the static channel tag read by AnalyticsReporter;
            // optString stores an empty string when that key is missing.
            AnalyticsReporter.channelTag = jObj.optString(StringDecrypter.decrypt(""));
        }

        // Settings in this section change only when their own key is present, so absent keys keep
        // the previous configuration.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

            JSONObject csJObj = jObj.optJSONObject(StringDecrypter.decrypt(""));

            if (MyApplication.userConfig == null) {
                MyApplication.userConfig = new UserDataConfig();
            }
            // Each setting has its own isNull guard; the log calls only mark progress and do not
            // affect the values.
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

                MyApplication.userConfig.setCallInterval(csJObj.optInt(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setCallMode(csJObj.optInt(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setChargeRate(csJObj.optDouble(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

                MyApplication.userConfig.setMaxCount(csJObj.optInt(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setFreeCount(csJObj.optInt(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setMinPrice(csJObj.optDouble(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setMaxPrice(csJObj.optDouble(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setPriceLevel(csJObj.optInt(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setPointCost(csJObj.optInt(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setCoins(csJObj.optInt(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setDuration(csJObj.optInt(StringDecrypter.decrypt("")));
            }

        }

        // Unlike the previous section, a missing key here resets its setting: numbers become 0,
        // flags become false and the call type becomes 1.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject csJObj = jObj.optJSONObject(StringDecrypter.decrypt(""));

            if (MyApplication.userConfig == null) {
                MyApplication.userConfig = new UserDataConfig();
            }
            // Example: a response without the VIP level stores 0 even if an earlier call had
            // stored 3.
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setVipLevel(csJObj.optInt(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setVipLevel(0);

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setRank(csJObj.optInt(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setRank(0);

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setOnline(csJObj.optBoolean(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setOnline(false);

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setBusy(csJObj.optBoolean(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setBusy(false);

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setMuted(csJObj.optBoolean(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setMuted(false);

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setRecording(csJObj.optBoolean(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setRecording(false);

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setVideoEnabled(csJObj.optBoolean(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setVideoEnabled(false);

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setTimeLimit(csJObj.optInt(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setTimeLimit(0);

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setBonus(csJObj.optInt(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setBonus(0);

            // The call type falls back to 1 rather than 0 when its key is missing.
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setCallType(csJObj.optInt(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setCallType(1);

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setExtra(csJObj.optInt(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setExtra(0);

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setInCall(csJObj.optBoolean(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setInCall(false);
        }

        // Gender and avatar change only when present, and each call through this section sets the
        // signature to a fixed constant, whatever the response says.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject csJObj = jObj.optJSONObject(StringDecrypter.decrypt(""));

            if (MyApplication.userConfig == null) {
                MyApplication.userConfig = new UserDataConfig();
            }
            if (!csJObj.isNull(StringDecrypter.decrypt("")))
                MyApplication.userConfig.setGender(csJObj.optInt(StringDecrypter.decrypt("")));
            if (!csJObj.isNull(StringDecrypter.decrypt("")))
                MyApplication.userConfig.setAvatar(csJObj.optString(StringDecrypter.decrypt("")));
            // The signature does not come from the response; it is set to the same constant on
            // each call through this section.
            MyApplication.userConfig.setSignature(StringDecrypter.decrypt(""));

        }
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject csJObj = jObj.optJSONObject(StringDecrypter.decrypt(""));

            if (MyApplication.userConfig == null) {
                MyApplication.userConfig = new UserDataConfig();
            }

            // Province, city and school are each updated only when present, so absent keys keep
            // their earlier values.
            if (!csJObj.isNull(StringDecrypter.decrypt("")))
                MyApplication.userConfig.setProvince(csJObj.optString(StringDecrypter.decrypt("")));
            if (!csJObj.isNull(StringDecrypter.decrypt("")))
                MyApplication.userConfig.setCity(csJObj.optString(StringDecrypter.decrypt("")));
            if (!csJObj.isNull(StringDecrypter.decrypt("")))
                MyApplication.userConfig.setSchool(csJObj.optString(StringDecrypter.decrypt("")));
        }

        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject csJObj = jObj.optJSONObject(StringDecrypter.decrypt(""));

            if (MyApplication.userConfig == null) {
                MyApplication.userConfig = new UserDataConfig();
            }

            // Company, job and hobby follow the same rule: they change only when their keys are
            // present.
            if (!csJObj.isNull(StringDecrypter.decrypt("")))
                MyApplication.userConfig.setCompany(csJObj.optString(StringDecrypter.decrypt("")));
            if (!csJObj.isNull(StringDecrypter.decrypt("")))
                MyApplication.userConfig.setJob(csJObj.optString(StringDecrypter.decrypt("")));
            if (!csJObj.isNull(StringDecrypter.decrypt("")))
                MyApplication.userConfig.setHobby(csJObj.optString(StringDecrypter.decrypt("")));
        }

        // These fields go to MyApplication.currentUser, not userConfig, and this section does not
        // create currentUser.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject csJObj = jObj.optJSONObject(StringDecrypter.decrypt(""));

            // Age and flag are only overwritten when present; the log call only records the name
            // value before it is stored.
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.currentUser.setAge(csJObj.optInt(StringDecrypter.decrypt("")));
            }

            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.currentUser.setFlag(csJObj.optInt(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + csJObj.optString(StringDecrypter.decrypt("")));

                MyApplication.currentUser.setName(csJObj.optString(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                // The balance is read as a long here, so a fractional value such as 12.5 is
                // truncated to 12 by optLong.
                MyApplication.currentUser.setBalance(csJObj.optLong(StringDecrypter.decrypt("")));
            }
            if (!csJObj.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.currentUser.setFcoin(csJObj.optInt(StringDecrypter.decrypt("")));
            }

        }

        // Sets autoLogin to true when the account key is present and to false otherwise. This
        // section does not create userConfig, so an earlier section or an earlier call must
        // already have set MyApplication.userConfig, or both branches throw NullPointerException.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            MyApplication.userConfig.setAutoLogin(true);
            JSONObject accountJson = jObj.optJSONObject(StringDecrypter.decrypt(""));

            if (!accountJson.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setNickname(accountJson.optString(StringDecrypter.decrypt("")));
            }
            if (!accountJson.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setBalance(accountJson.optDouble(StringDecrypter.decrypt("")));
            }
            if (!accountJson.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setLevel(accountJson.optInt(StringDecrypter.decrypt("")));
            }

            // 0 enables audio, 1 disables it, other values leave it unchanged
            if (!accountJson.isNull(StringDecrypter.decrypt(""))) {
                // optInt is read twice with the same key, so both comparisons see the same value.
                if (accountJson.optInt(StringDecrypter.decrypt("")) == 0) {
                    MyApplication.userConfig.setAudioEnabled(true);
                } else if (accountJson.optInt(StringDecrypter.decrypt("")) == 1) {
                    MyApplication.userConfig.setAudioEnabled(false);
                }
            } else {
                // A missing setting enables audio, the same as a value of 0.
                MyApplication.userConfig.setAudioEnabled(true);
            }
            // Free time, maximum time and recharge count each fall back to 0 when their key is
            // missing.
            if (!accountJson.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setFreeTime(accountJson.optInt(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setFreeTime(0);

            if (!accountJson.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setMaxTime(accountJson.optInt(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setMaxTime(0);

            if (!accountJson.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setRechargeCount(accountJson.optInt(StringDecrypter.decrypt("")));
            } else
                MyApplication.userConfig.setRechargeCount(0);

        } else {
            MyApplication.userConfig.setAutoLogin(false);
        }

        // The call count changes only when present, and userConfig is created first if no earlier
        // section did so.
        if (!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONObject jsonRD = jObj.optJSONObject(StringDecrypter.decrypt(""));
            if (MyApplication.userConfig == null) {
                MyApplication.userConfig = new UserDataConfig();
            }
            if (!jsonRD.isNull(StringDecrypter.decrypt(""))) {
                MyApplication.userConfig.setCallCount(jsonRD.optInt(StringDecrypter.decrypt("")));
            }
        }

        // saveData only controls this counter; saving below happens either way.
        if (saveData) {
            if (MyApplication.userConfig != null) {
                // The counter goes up by one per call and stops at 2: 0 becomes 1, 1 becomes 2,
                // and 2 stays 2.
                if (MyApplication.userConfig.getScore() < 2) {
                    MyApplication.userConfig.setScore(MyApplication.userConfig.getScore() + 1);
                }
            }
        }

        // Runs on every call, even when no section matched, so the current global state is handed
        // to saveUserData each time.
        MyApplication.saveUserData();
    }

    /**
     * Returns an empty list when the key is null or absent; a present value that is not an array
     * makes arr null and length() throws.
     */
    public static LinkedList<String> parseStringList(JSONObject jObj) {
        LinkedList<String> strings = new LinkedList<String>();
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            JSONArray arr = jObj.optJSONArray(StringDecrypter.decrypt(""));
            for(int i=0; i<arr.length(); i++) {
                // optString turns each element into text, so numbers and booleans are kept as
                // their string forms.
                strings.add(arr.optString(i));
            }
        }

        return strings;
    }

    /**
     * Each field is copied only when present, so missing ones keep Agora's defaults, and the
     * result is never null.
     */
    public static Agora parseAgora(JSONObject jObj) {
        Agora agora = new Agora();
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            agora.setChannelName(jObj.optString(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            agora.setToken(jObj.optString(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            agora.setAppId(jObj.optString(StringDecrypter.decrypt("")));
        }
        return agora;
    }

    /**
     * Same as parseAgora, plus an integer uid read first.
     */
    public static Agora parseAgoraWithId(JSONObject jObj) {
        Agora agora = new Agora();
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            // optInt converts a numeric string to an int and returns 0 when it cannot.
            agora.setUid(jObj.optInt(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            agora.setChannelName(jObj.optString(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            agora.setToken(jObj.optString(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            agora.setAppId(jObj.optString(StringDecrypter.decrypt("")));
        }
        return agora;
    }

    /**
     * Copies each present top-level field into a new User. Several setters run twice, each behind
     * its own isNull check, so when both checks pass the later value is kept.
     */
    public static User parseUserSummary(JSONObject jObj) {
        User user = new User();
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setGender(jObj.optInt(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setUserId(jObj.optLong(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setNickname(jObj.optString(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setUserType(jObj.optInt(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setAge(jObj.optInt(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setAvatar(jObj.optString(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setCity(jObj.optString(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            // A second source for the user id; when present it overrides the value set above, and
            // the same holds for the avatar, type, age and nickname reads that follow.
            user.setUserId(jObj.optLong(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setAvatar(jObj.optString(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setUserType(jObj.optInt(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setAge(jObj.optInt(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setNickname(jObj.optString(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setProvince(jObj.optString(StringDecrypter.decrypt("")));
        }
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            user.setCreateTime(jObj.optLong(StringDecrypter.decrypt("")));
        }
        return user;
    }

    /**
     * Builds an io.rong UserInfo from a nested object. An absent nested object or absent fields
     * leave the empty-string defaults, so the method never returns null.
     */
    public static UserInfo parseUserInfo(JSONObject jObj) {
        String uid = "";
        String name = "";
        String avatar = "";
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            // Once the key is non-null, the value must be an object, or the next isNull call
            // throws NullPointerException.
            JSONObject json = jObj.optJSONObject(StringDecrypter.decrypt(""));
            if(!json.isNull(StringDecrypter.decrypt(""))) {
                uid = json.optString(StringDecrypter.decrypt(""));
            }
            if(!json.isNull(StringDecrypter.decrypt(""))) {
                name = json.optString(StringDecrypter.decrypt(""));
            }
            if(!json.isNull(StringDecrypter.decrypt(""))) {
                avatar = json.optString(StringDecrypter.decrypt(""));
            }
        }
        // The id is kept as text even when the server sends a number, because optString converts
        // it.
        return new UserInfo(uid, name, Uri.parse(avatar));
    }

    /**
     * Returns null, not an empty list, when the key is null or absent, so callers must tell
     * missing data apart from an empty array.
     */
    public static List<Present> parsePresents(JSONObject jObj) {
        List<Present> presents = null;
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            presents = new ArrayList<Present>();
            JSONArray jArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
            for(int i=0; i<jArray.length(); i++) {
                JSONObject json = jArray.optJSONObject(i);
                Present present = new Present();
                present.setGiftId(json.optInt(StringDecrypter.decrypt("")));
                present.setGiftName(json.optString(StringDecrypter.decrypt("")));
                present.setStars(json.optInt(StringDecrypter.decrypt("")));
                present.setUrl(json.optString(StringDecrypter.decrypt("")));
                present.setStatus(json.optInt(StringDecrypter.decrypt("")));
                presents.add(present);
            }
        }
        return presents;
    }

    /**
     * Like parsePresents, returns null when the key is absent and an empty list when the array is
     * empty.
     */
    public static List<RecordingUrl> parseRecordingUrls(JSONObject jObj) {
        List<RecordingUrl> urls = null;
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            urls = new ArrayList<RecordingUrl>();
            JSONArray jArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
            for(int i=0; i<jArray.length(); i++) {
                JSONObject json = jArray.optJSONObject(i);
                RecordingUrl url = new RecordingUrl();
                url.setStatus(json.optInt(StringDecrypter.decrypt("")));
                url.setUrl(json.optString(StringDecrypter.decrypt("")));
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * Reads the common fields, then fills type-specific fields by comparing one string field with
     * several constants through TextUtils.equals. The comparisons are independent if-blocks, so
     * each matching block runs, in order.
     */
    public static MessageExtra parseMessageExtra(JSONObject jObj) {
        MessageExtra messageExtra = new MessageExtra();
        messageExtra.setActionType(jObj.optString(StringDecrypter.decrypt("")));
        messageExtra.setResource(jObj.optString(StringDecrypter.decrypt("")));
        messageExtra.setMsgType(jObj.optString(StringDecrypter.decrypt("")));
        // The channel is set to null, not 0, when missing, so callers can tell an absent channel
        // from channel 0.
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            messageExtra.setChannel(jObj.optInt(StringDecrypter.decrypt("")));
        } else {
            messageExtra.setChannel(null);
        }
        // Options are only assigned when present; the array and each element must then be
        // well-formed objects.
        if(!jObj.isNull(StringDecrypter.decrypt(""))) {
            List<QuestionOption> array = new ArrayList<QuestionOption>();
            JSONArray jArray = jObj.optJSONArray(StringDecrypter.decrypt(""));
            for(int i=0; i<jArray.length(); i++) {
                JSONObject json = jArray.optJSONObject(i);
                QuestionOption option = new QuestionOption();
                option.setId(json.optLong(StringDecrypter.decrypt("")));
                option.setContent(json.optString(StringDecrypter.decrypt("")));
                option.setType(json.optString(StringDecrypter.decrypt("")));
                array.add(option);
            }
            messageExtra.setOptions(array);
        }

        // TextUtils.equals accepts null on either side, and optString never returns null here, so
        // the comparison cannot throw.
        if(TextUtils.equals(jObj.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""))) {
            // optInt with fallback 2: a missing status becomes 2, while a present 0 stays 0.
            messageExtra.setStatus(jObj.optInt(StringDecrypter.decrypt(""), 2));
            messageExtra.setSex(jObj.optInt(StringDecrypter.decrypt("")));
        }
        // Gift details are read from the top level of the same object, not from a nested one, and
        // the goods id, greet id and URL are stored next to the Goods.
        if(TextUtils.equals(jObj.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""))) {
            Goods goods = new Goods();
            goods.setId(jObj.optLong(StringDecrypter.decrypt("")));
            goods.setName(jObj.optString(StringDecrypter.decrypt("")));
            goods.setQuantity(jObj.optInt(StringDecrypter.decrypt("")));
            goods.setGiver(jObj.optString(StringDecrypter.decrypt("")));
            // Price and points use optDouble and become NaN when missing.
            goods.setPrice(jObj.optDouble(StringDecrypter.decrypt("")));
            goods.setPoints(jObj.optDouble(StringDecrypter.decrypt("")));
            messageExtra.setGoods(goods);
            messageExtra.setGoodsUrl(jObj.optString(StringDecrypter.decrypt("")));
            messageExtra.setGreetId(jObj.optLong(StringDecrypter.decrypt("")));
        }
        // In this branch only the target id is taken; it is 0 when missing.
        if(TextUtils.equals(jObj.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""))) {
            messageExtra.setTargetId(jObj.optLong(StringDecrypter.decrypt("")));
        }
        // Here the status also uses fallback 2, so a missing status means 2 as in the branch
        // above.
        if(TextUtils.equals(jObj.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""))) {
            messageExtra.setTargetId(jObj.optLong(StringDecrypter.decrypt("")));
            messageExtra.setStatus(jObj.optInt(StringDecrypter.decrypt(""), 2));
        }
        // Target, channel and other ids are all longs and are 0 when missing.
        if(TextUtils.equals(jObj.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""))) {
            messageExtra.setTargetId(jObj.optLong(StringDecrypter.decrypt("")));
            messageExtra.setChannelId(jObj.optLong(StringDecrypter.decrypt("")));
            messageExtra.setOtherId(jObj.optLong(StringDecrypter.decrypt("")));
        }
        // Only the user id is taken for this type.
        if(TextUtils.equals(jObj.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""))) {
            messageExtra.setUserId(jObj.optLong(StringDecrypter.decrypt("")));
        }
        // Fields not set by a matching branch keep MessageExtra's defaults.
        return messageExtra;
    }

}
