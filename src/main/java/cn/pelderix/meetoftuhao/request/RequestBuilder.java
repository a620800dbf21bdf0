/*
 * Builds TaskRequest objects for the app's server calls. Each builder packs its arguments and
 * values cached in MyApplication into an org.json object under keys produced by StringDecrypter.
 * Most builders pass the serialized JSON text to buildCommonRequest, which adds fixed header
 * fields, the channel id, the version code and a signature from computeSign over that same text,
 * then routes the request to PostTask. The two upload builders instead fill a form-field map
 * holding an UploadParams file and route to FileUploadTask or ImageUploadTask, with no signature.
 * The class keeps no mutable state of its own. Apart from Build.MODEL and the clock, every value
 * beyond the arguments is read from MyApplication and AppConstants at call time, so a request
 * reflects the login state at the moment it is built.
 */
package cn.pelderix.meetoftuhao.request;

import android.os.Build;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.constants.AppConstants;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.callback.ResultCallback;
import frame.util.CryptoUtils;
import frame.util.Logger;
import frame.http.request.TaskRequest;
import frame.http.request.UploadParams;
import frame.http.task.GetTask;
import frame.http.task.PostTask;
import frame.http.task.FileUploadTask;
import frame.http.task.ImageUploadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    /**
     * Task class for signed JSON requests; buildCommonRequest assigns it, so each JSON builder
     * below ends up executed by PostTask.
     */
    private static final Class jsonHandlerClass = PostTask.class;
    /**
     * Task class assigned only by buildFileUploadRequest, and only when the file is found.
     */
    private static final Class fileHandlerClass = FileUploadTask.class;
    /**
     * Task class assigned by buildImageUploadRequest, which hands the request its own callback as
     * well.
     */
    private static final Class imageHandlerClass = ImageUploadTask.class;
    private static final Class defaultHandlerClass = GetTask.class;

	/**
	 * Sends the caller's password, phone and name along with a literal 0, one fixed key/value
	 * pair, the token, channel, nickname, avatar and phone cached in MyApplication, and the
	 * current time. It reads no current-user id or name, unlike most builders below.
	 */
	public static TaskRequest buildLoginRequest(String password,String name,String phone) {
		JSONObject jsonContent = new JSONObject();
		try {
			// A JSONException from any put is only printed by the catch below, so the fields added
			// before the failure are still serialized and sent. The same holds for each JSON
			// builder in this class.
			jsonContent.put(StringDecrypter.decrypt(""), 0);
			jsonContent.put(StringDecrypter.decrypt(""), password);
			jsonContent.put(StringDecrypter.decrypt(""), phone);
			jsonContent.put(StringDecrypter.decrypt(""), name);
			jsonContent.put(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") );
			// Cached values may be null. Android's JSONObject.put removes the key for a null value
			// instead of storing JSON null, so a missing cache entry just leaves that field out of
			// the body.
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedToken());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getChannel());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedNick());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedAvatar());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedPhone());
			// The time is taken when the request is built, in milliseconds since the epoch, not
			// when PostTask later sends it.
			jsonContent.put(StringDecrypter.decrypt(""), System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Combines a report on a target (id, type, text and optional source) with a literal 2, a fixed
	 * pair, the screen width, cached profile values, the channel, the city and two timestamps.
	 */
	public static TaskRequest buildReportRequest(String targetId, int targetType, String reportContent, String source) {
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put(StringDecrypter.decrypt(""), 2);
			jsonContent.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			// screenInfo is dereferenced directly. If it is null, a NullPointerException escapes
			// the method, because the catch handles only JSONException.
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.screenInfo.width);
			jsonContent.put(StringDecrypter.decrypt(""), System.currentTimeMillis());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedToken());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedNick());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedAvatar());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedPhone());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getChannel());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedCity());
			// The clock is read a second time here, so the two time fields can differ by a few
			// milliseconds.
			jsonContent.put(StringDecrypter.decrypt(""), System.currentTimeMillis());

			jsonContent.put(StringDecrypter.decrypt(""), targetId);
			jsonContent.put(StringDecrypter.decrypt(""), targetType);
			jsonContent.put(StringDecrypter.decrypt(""), reportContent);
			// The source key is added only when a source is given. Passing null yields a body
			// without that key.
			if (source != null) {
				jsonContent.put(StringDecrypter.decrypt(""), source);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Serializes the given User's profile fields plus the explicit userId and avatar. user must be
	 * non-null: a null user throws NullPointerException out of the method. Each getter's result is
	 * put as returned, so a getter that returns null drops its key.
	 */
	public static TaskRequest buildUserInfoRequest(long userId , String avatar, User user) {
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put(StringDecrypter.decrypt(""), userId);
			jsonContent.put(StringDecrypter.decrypt(""), avatar);
			jsonContent.put(StringDecrypter.decrypt(""), user.getNickName());

			jsonContent.put(StringDecrypter.decrypt(""), user.getUserType());
			jsonContent.put(StringDecrypter.decrypt(""), user.getIntro());
			jsonContent.put(StringDecrypter.decrypt(""), user.getJob());
			jsonContent.put(StringDecrypter.decrypt(""), user.getMarriage());
			jsonContent.put(StringDecrypter.decrypt(""), user.getIncome());
			jsonContent.put(StringDecrypter.decrypt(""), user.getWeight());
			jsonContent.put(StringDecrypter.decrypt(""), user.getScore());
			jsonContent.put(StringDecrypter.decrypt(""), user.getTags());
			jsonContent.put(StringDecrypter.decrypt(""), user.getHometown());
			jsonContent.put(StringDecrypter.decrypt(""), user.getCity());
			jsonContent.put(StringDecrypter.decrypt(""), user.getSchool());
			jsonContent.put(StringDecrypter.decrypt(""), user.getCompany());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Reports the client's cached profile state. This is the only builder here that catches every
	 * Exception, so a failure in any MyApplication getter is printed and the request is still
	 * built from the fields already added.
	 */
	public static TaskRequest buildClientInfoRequest() {
		JSONObject jsonContent = new JSONObject();
		try {
			// The current user id and name are added only while a user id is cached. Most builders
			// below open with this same guard, so a logged-out caller gets a body without identity
			// fields instead of an exception.
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedNick());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedToken());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedAvatar());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedPhone());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedCity());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Sends the caller's device id and system string with a fixed pair, the screen width, the
	 * platform model name, cached profile values and the current time.
	 */
	public static TaskRequest buildDeviceRequest(String deviceId, String deviceSystem) {
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put(StringDecrypter.decrypt(""), deviceId);
			jsonContent.put(StringDecrypter.decrypt(""), deviceSystem);
			jsonContent.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.screenInfo.width);
			// Build.MODEL is read from the platform on each call and is not cached here.
			jsonContent.put(StringDecrypter.decrypt(""), Build.MODEL);
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedToken());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedNick());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedAvatar());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedPhone());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedCity());
			jsonContent.put(StringDecrypter.decrypt(""), System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Each JSON builder in this class ends here. The serialized body is not the request entity: it
	 * becomes one entry of the params map, next to fixed values, the channel id, the version code
	 * and the sign. The caller receives the request without anything having been sent.
	 */
	public static TaskRequest buildCommonRequest(String url, String jsonData) {
		TaskRequest request = new TaskRequest(url);
		HashMap<String, String> headers = new HashMap<>();
		headers.put(StringDecrypter.decrypt(""), jsonData);
		headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		// The sign is computed from the same String stored two lines above, so the signed text and
		// the sent text are identical. Re-serializing the JSON elsewhere could change key order or
		// spacing and would produce a different sign.
		headers.put(StringDecrypter.decrypt(""), computeSign(jsonData));
		headers.put(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") );
		headers.put(StringDecrypter.decrypt(""), AppConstants.channelId);
		headers.put(StringDecrypter.decrypt(""), AppConstants.versionCode);
		headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

		// The whole map is handed over in one call. After this, changes to the local map are not
		// tracked by this class.
		request.setParams(headers);
		request.setTaskClass(jsonHandlerClass);
		return request;
	}

    // Signs the payload with a salted double hash.
    private static String computeSign(String jsonData){
        // A fixed message is logged before hashing, and the resulting sign after it, so the sign
        // of each JSON request passes through Logger.
        Logger.log("", StringDecrypter.decrypt(""));
        // A fixed decrypted suffix is appended to the JSON text, that string is hashed, and the
        // hash's output string is hashed again. Any change to the text, even whitespace, changes
        // the sign.
        String sign = CryptoUtils.hash(CryptoUtils.hash(jsonData + StringDecrypter.decrypt("")));

        Logger.log("", StringDecrypter.decrypt("") + sign);
        return sign;
    }

	/**
	 * The urlPath argument is sent inside the JSON body together with the cached channel. The
	 * request itself goes to a fixed decrypted endpoint, not to urlPath.
	 */
	public static TaskRequest buildCheckUpdateRequest(String urlPath) {
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put(StringDecrypter.decrypt(""), urlPath);
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getChannel());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}


	/**
	 * Builds a file upload outside buildCommonRequest. The file sits in an UploadParams object
	 * that is itself stored as one form field, beside the target user id, the feedback text, a
	 * literal 1 and the same fixed values, channel id and version code the JSON path adds, but no
	 * sign. The map holds Objects, so the long id and the int keep their types for FileUploadTask.
	 */
	public static TaskRequest buildFileUploadRequest(File file, long toUserId, String feedbackContent) {
		TaskRequest request = new TaskRequest(StringDecrypter.decrypt(""));

		UploadParams params = new UploadParams();
		try {
			// addFile can throw FileNotFoundException. The catch then skips every step below, and
			// the returned request carries only its URL, with no form fields and no task class.
			params.addFile(StringDecrypter.decrypt(""), file);

			// A HashMap keeps null values, so a null feedbackContent is stored as null rather than
			// dropped, unlike a JSONObject put.
			HashMap<String, Object> headers = new HashMap<String, Object>();
			headers.put(StringDecrypter.decrypt(""), toUserId);
			headers.put(StringDecrypter.decrypt(""), feedbackContent);

			headers.put(StringDecrypter.decrypt(""), params);
			headers.put(StringDecrypter.decrypt(""), 1);
			headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			headers.put(StringDecrypter.decrypt(""), AppConstants.channelId);
			headers.put(StringDecrypter.decrypt(""), AppConstants.versionCode);
			headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

			request.setFormFields(headers);
			request.setTaskClass(fileHandlerClass);
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return request;
	}
	/**
	 * Sends the suggestion text after the optional identity fields.
	 */
	public static TaskRequest buildFeedbackRequest(String suggestion) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), suggestion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Both passwords are put exactly as passed; this builder does not transform them.
	 */
	public static TaskRequest buildChangePasswordRequest(String oldPassword,String newPassword) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), oldPassword);
			jsonContent.put(StringDecrypter.decrypt(""), newPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends an id and an int type. The boxed Long may be null, in which case put drops the id key
	 * and only the type is sent.
	 */
	public static TaskRequest buildTypedIdRequest(Long id,int type) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), id);
			jsonContent.put(StringDecrypter.decrypt(""), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	// call order: the callee, the caller's user type and the call kind
	public static TaskRequest buildTypedIdRequest(Long id, int type, int kind) {
		// Builds the same body as the two-argument overload, with kind appended. Each overload
		// passes its own decrypted endpoint string.
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), id);
			jsonContent.put(StringDecrypter.decrypt(""), type);
			jsonContent.put(StringDecrypter.decrypt(""), kind);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends a greeting toward userId with the caller's user type, the given gender and role, and a
	 * literal 1.
	 */
	public static TaskRequest buildSendGreetRequest(String userId,String gender,int role) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			// Unlike the id check above, this line has no null guard. A null currentUser or user
			// type throws NullPointerException out of the method.
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.currentUser.getUserType().intValue());
			jsonContent.put(StringDecrypter.decrypt(""), userId);
			jsonContent.put(StringDecrypter.decrypt(""), gender);
			jsonContent.put(StringDecrypter.decrypt(""), role);
			jsonContent.put(StringDecrypter.decrypt(""), 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends a user id, a tab id, a literal 2 and a type. A null tabId drops its key through put's
	 * null handling.
	 */
	public static TaskRequest buildIdCountRequest(String userid,Long tabId,int type) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), userid);
			jsonContent.put(StringDecrypter.decrypt(""), tabId);
			jsonContent.put(StringDecrypter.decrypt(""), 2);
			jsonContent.put(StringDecrypter.decrypt(""), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Builds a list query whose birthday, type and filter fields are each optional or substituted.
	 */
	public static TaskRequest buildListRequest(String birthday, int type, String filter) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
                params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
            }
            // TextUtils.equals handles nulls. When birthday equals the decrypted sentinel, a fixed
            // replacement value is sent instead. Otherwise birthday is sent unchanged, and a null
            // birthday is dropped by put.
            if (TextUtils.equals(birthday, StringDecrypter.decrypt(""))) {
                params.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            }else {
                params.put(StringDecrypter.decrypt(""), birthday);
            }
            // -1 means no type: for example, type 0 is sent, while -1 leaves the key out.
            if (type != -1)
                params.put(StringDecrypter.decrypt(""), type);
            // The filter is omitted when it is null or has length zero.
            if (!TextUtils.isEmpty(filter))
                params.put(StringDecrypter.decrypt(""), filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildCommonRequest(StringDecrypter.decrypt(""), params.toString());
    }
	/**
	 * Sends the profile id to look up. A null id drops the key, leaving only the identity fields.
	 */
	public static TaskRequest buildPersonalHomeRequest(Long id) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends two parallel JSON arrays copied from the lists in order.
	 */
	public static TaskRequest buildDeletePhotosRequest(List<String> keys,List<String> values) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			// The arrays are filled independently. Keeping keys and values paired depends on the
			// caller passing lists of equal length in matching order. A null list throws
			// NullPointerException out of the method.
			JSONArray keyArray=new JSONArray();
			for (int i=0;i<keys.size();i++) {
				keyArray.put(keys.get(i));
			}
			JSONArray valueArray=new JSONArray();
			for (int i=0;i<values.size();i++) {
				valueArray.put(values.get(i));
			}
			jsonContent.put(StringDecrypter.decrypt(""), keyArray);
			jsonContent.put(StringDecrypter.decrypt(""), valueArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * The body is the optional identity fields plus one fixed key/value pair.
	 */
	public static TaskRequest buildDefaultRequest() {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends a literal 1, the payid and the type. Card details are added only when type is 4, and
	 * their shape depends on cardtype.
	 */
	public static TaskRequest buildCardRequest(long payid, int type,Object object,int cardtype) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), 1);
			jsonContent.put(StringDecrypter.decrypt(""), payid);
			jsonContent.put(StringDecrypter.decrypt(""), type);
			// For example, type 4 with cardtype 3 adds cardtype and four bank fields. Type 4 with
			// cardtype 5 adds only cardtype. Type 2 adds none of them.
			if(type==4)
			{
				jsonContent.put(StringDecrypter.decrypt(""), cardtype);
				if(cardtype==3)
				{
					// object must be a BankCard when cardtype is 3. Any other object throws
					// ClassCastException, and a null one throws NullPointerException, neither of
					// which the catch handles.
					BankCard bank = (BankCard) object;
					jsonContent.put(StringDecrypter.decrypt(""), bank.getBankName());
					jsonContent.put(StringDecrypter.decrypt(""), bank.getTailNumber());
					jsonContent.put(StringDecrypter.decrypt(""), bank.getHolderName());
					jsonContent.put(StringDecrypter.decrypt(""), bank.getIdCardNumber());
				}else if(cardtype==4)
				{
					// For cardtype 4, object must be a RechangeCard, with the same cast rule as
					// the bank branch.
					RechangeCard card=(RechangeCard) object;
					jsonContent.put(StringDecrypter.decrypt(""), card.getCardName());
					jsonContent.put(StringDecrypter.decrypt(""), card.getCardNumber());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Delegates to buildCardRequestFull with the int payId set to 0. This int is separate from the
	 * long payid passed through.
	 */
	public static TaskRequest buildCardRequestWithText(long payid, int type,Object object,int cardtype,String text) {
		return buildCardRequestFull(payid, 0, type, object, cardtype, text);
	}
	/**
	 * Same body as buildCardRequest, plus the text and the int payId.
	 */
	public static TaskRequest buildCardRequestFull(long payid, int payId, int type,Object object,int cardtype,String text) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), 1);
			jsonContent.put(StringDecrypter.decrypt(""), payid);
			// The text goes in before the type. A null text drops its key.
			jsonContent.put(StringDecrypter.decrypt(""), text);
			jsonContent.put(StringDecrypter.decrypt(""), type);
			if(type==4)
			{
				jsonContent.put(StringDecrypter.decrypt(""), cardtype);
				if(cardtype==3)
				{
					BankCard bank = (BankCard) object;
					jsonContent.put(StringDecrypter.decrypt(""), bank.getBankName());
					jsonContent.put(StringDecrypter.decrypt(""), bank.getTailNumber());
					jsonContent.put(StringDecrypter.decrypt(""), bank.getHolderName());
					jsonContent.put(StringDecrypter.decrypt(""), bank.getIdCardNumber());
				}else if(cardtype==4)
				{
					RechangeCard card=(RechangeCard) object;
					jsonContent.put(StringDecrypter.decrypt(""), card.getCardName());
					jsonContent.put(StringDecrypter.decrypt(""), card.getCardNumber());
				}
			}
			// The int payId is appended last, after any card fields. As a primitive it is never
			// dropped, so the 0 from buildCardRequestWithText is sent as 0.
			jsonContent.put(StringDecrypter.decrypt(""), payId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends only the phone, with no identity fields and no session values.
	 */
	public static TaskRequest buildFindPassCodeRequest(String phone) {
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put(StringDecrypter.decrypt(""), phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends the key and the value as two separate fields, with no identity fields.
	 */
	public static TaskRequest buildAccountLoginRequest(String key, String value) {
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put(StringDecrypter.decrypt(""), key);
			jsonContent.put(StringDecrypter.decrypt(""), value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends the phone, the code and the new password, again with no identity fields.
	 */
	public static TaskRequest buildFindPassRequest(String phone, String code, String password) {
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put(StringDecrypter.decrypt(""), phone);
			jsonContent.put(StringDecrypter.decrypt(""), code);
			jsonContent.put(StringDecrypter.decrypt(""), password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * The body holds only the optional identity fields. With no cached user id it serializes to an
	 * empty object, "{}", which is still signed.
	 */
	public static TaskRequest buildAuthRequest() {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Uses the same sentinel substitution as buildListRequest, applied to userId.
	 */
	public static TaskRequest buildFindUserInfoRequest(String userId) {
		JSONObject params = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			if (TextUtils.equals(userId, StringDecrypter.decrypt(""))) {
				params.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			}else {
				params.put(StringDecrypter.decrypt(""), userId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), params.toString());
	}
	/**
	 * Builds an image upload outside buildCommonRequest. Unlike buildFileUploadRequest, it
	 * declares FileNotFoundException, so a missing file reaches the caller and no request is
	 * returned.
	 */
	public static TaskRequest buildImageUploadRequest(File file, int type, Double longitude,
                                                      String useLocation, ResultCallback listener, int isoriginal, double width, double height) throws FileNotFoundException {
		TaskRequest request = new TaskRequest(StringDecrypter.decrypt(""));

		UploadParams params = new UploadParams();
		params.addFile(StringDecrypter.decrypt(""), file);

		HashMap<String, Object> headers = new HashMap<String, Object>();
		// The identity fields are stored without a null check. A HashMap keeps null, so a
		// logged-out call puts null values into the form fields instead of omitting them.
		headers.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
		headers.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
		headers.put(StringDecrypter.decrypt(""), params);
		headers.put(StringDecrypter.decrypt(""), type);
		// longitude is a boxed Double and useLocation a String. Either may be null and would be
		// stored as null.
		headers.put(StringDecrypter.decrypt(""), longitude);
		headers.put(StringDecrypter.decrypt(""), useLocation);
		// Only a positive isoriginal adds the flag, and the value sent is 1, not isoriginal
		// itself. Zero and negative values leave it out.
		if (isoriginal>0) {
			headers.put(StringDecrypter.decrypt(""), 1);
		}

		// Both dimensions must be non-zero. For example, width 1080 with height 1920 sends both,
		// while width 1080 with height 0 sends neither.
		if (0.0!=width&&0.0!=height) {
			headers.put(StringDecrypter.decrypt(""), width);
			headers.put(StringDecrypter.decrypt(""), height);
		}
		headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

		headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		headers.put(StringDecrypter.decrypt(""), AppConstants.channelId);
		headers.put(StringDecrypter.decrypt(""), AppConstants.versionCode);
		headers.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		// The listener is stored directly on the request for ImageUploadTask. This is the only
		// builder here that sets a callback.
		request.callback = listener;
		request.setFormFields(headers);
		request.setTaskClass(imageHandlerClass);

		return request;
	}

	/**
	 * Builds a post body from cached profile values, the text fields, the tags, the coordinates
	 * and optional uploaded-image descriptors.
	 */
	public static TaskRequest buildPublishRequest(String desc, Integer type, String title, Integer visibleType, List<String> selectTags, double latitude, double longitude, List<String> imgUrls,
                                                  List<PublishImgFileBean> imageFiles) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedNick());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedToken());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedAvatar());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedPhone());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedCity());
			jsonContent.put(StringDecrypter.decrypt(""), desc);
			// The boxed type and visibleType are dropped by put when null.
			jsonContent.put(StringDecrypter.decrypt(""), type);
			jsonContent.put(StringDecrypter.decrypt(""), title);
			jsonContent.put(StringDecrypter.decrypt(""), visibleType);
			// selectTags must be non-null: a null list throws NullPointerException, which the
			// catch does not handle. An empty list sends an empty array.
			JSONArray list=new JSONArray();
			for (int i=0;i<selectTags.size();i++) {
				list.put(selectTags.get(i));
			}
			jsonContent.put(StringDecrypter.decrypt(""), list);
			// A NaN or infinite coordinate makes put throw JSONException. The catch below then
			// leaves out the fields from that point on, including the image list.
			jsonContent.put(StringDecrypter.decrypt(""), latitude);
			jsonContent.put(StringDecrypter.decrypt(""), longitude);

			// Images are added only for a non-null, non-empty list. Each becomes an object with
			// its upload token, width and height, in list order.
			if (imageFiles != null && !imageFiles.isEmpty()) {
				JSONArray openList=new JSONArray();
				for(int i=0;i<imageFiles.size();i++) {
					JSONObject js = new JSONObject();
					js.put(StringDecrypter.decrypt(""), imageFiles.get(i).getUploadToken());
					js.put(StringDecrypter.decrypt(""), imageFiles.get(i).getWidth());
					js.put(StringDecrypter.decrypt(""), imageFiles.get(i).getHeight());
					openList.put(js);
				}
				jsonContent.put(StringDecrypter.decrypt(""), openList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Identity-only body, like buildAuthRequest, sent to its own decrypted endpoint.
	 */
	public static TaskRequest buildSessionRequest() {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * A no-argument overload sharing its name with the core two-argument method. It sends an
	 * identity-only body to a fixed endpoint.
	 */
	public static TaskRequest buildCommonRequest() {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
    /**
     * Identity-only body sent to its own endpoint.
     */
    public static TaskRequest buildDailyStatusRequest() {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends an empty object, "{}", with no identity fields. The body is still signed and given the
	 * same fixed values.
	 */
	public static TaskRequest buildUnauthRequest() {
		JSONObject jsonContent = new JSONObject();
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Same as buildUnauthRequest: an empty object, signed, sent to its own decrypted endpoint.
	 */
	public static TaskRequest requestBirthday() {
		JSONObject jsonContent = new JSONObject();
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Identity-only body sent to its own endpoint.
	 */
	public static TaskRequest buildStatusRequest() {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends the int media value after the optional identity fields.
	 */
	public static TaskRequest buildIntRequest(int media) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());

			}
			jsonContent.put(StringDecrypter.decrypt(""), media);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Builds a filter body whose optional fields depend on the cached version, user config and
	 * type.
	 */
	public static TaskRequest buildFilterRequest(Integer status,int type) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			// The version and the status are sent together or not at all. For example, a non-empty
			// cachedVersion with status 3 sends both, while an empty cachedVersion or a null
			// status sends neither.
			if (!TextUtils.isEmpty(MyApplication.cachedVersion)) {
				if (status != null) {
					jsonContent.put(StringDecrypter.decrypt(""), MyApplication.cachedVersion);
					jsonContent.put(StringDecrypter.decrypt(""), status);
				}
			}

			// The filter flag is sent as 1 only when a user config exists and its flag equals 1.
			// Any other flag, or no config, omits the key.
			if (MyApplication.userConfig!=null) {
				if (MyApplication.userConfig.getFilterFlag()==1) {
					jsonContent.put(StringDecrypter.decrypt(""), 1);
				}
			}
			// Only type 1 adds this second flag, and the value sent is the literal 1.
			if (type==1) {
				jsonContent.put(StringDecrypter.decrypt(""), 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Sends a literal 2 and the given name.
	 */
	public static TaskRequest buildBindCodeRequest(String name) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());

			}
			jsonContent.put(StringDecrypter.decrypt(""), 2);
			jsonContent.put(StringDecrypter.decrypt(""), name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Sends a literal 2, a fixed pair, then the phone, the code and the password as passed.
	 */
	public static TaskRequest buildBindPhoneRequest(String phone, String code, String password) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());

			}
			jsonContent.put(StringDecrypter.decrypt(""), 2);
			jsonContent.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			jsonContent.put(StringDecrypter.decrypt(""), phone);
			jsonContent.put(StringDecrypter.decrypt(""), code);
			jsonContent.put(StringDecrypter.decrypt(""), password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Identity-only body sent to its own endpoint.
	 */
	public static TaskRequest buildRefreshRequest() {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * The same key/value body as buildAccountLoginRequest, but preceded by the optional identity
	 * fields.
	 */
	public static TaskRequest buildPairAuthRequest(String key, String value) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), key);
			jsonContent.put(StringDecrypter.decrypt(""), value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends one string id after the optional identity fields.
	 */
	public static TaskRequest buildStringAuthRequest(String id) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends one string id with no identity fields, so the body is the same whether or not a user
	 * is cached.
	 */
	public static TaskRequest buildUnauthStringRequest(String id) {
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put(StringDecrypter.decrypt(""), id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends the invitation code as passed after the optional identity fields.
	 */
	public static TaskRequest buildBindInvitationCodeRequest(String code) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends the target id after the optional identity fields. A null targetId drops its key.
	 */
	public static TaskRequest buildEndCallRequest(String targetId) {
		JSONObject params = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			params.put(StringDecrypter.decrypt(""), targetId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), params.toString());
	}
	/**
	 * Sends one content string after the optional identity fields.
	 */
	public static TaskRequest buildContentRequest(String content) {
		JSONObject params = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			params.put(StringDecrypter.decrypt(""), content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), params.toString());
	}
	/**
	 * Sends the callee account after the optional identity fields.
	 */
	public static TaskRequest buildReinviteRequest(String calleeAccount) {
		JSONObject params = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			params.put(StringDecrypter.decrypt(""), calleeAccount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), params.toString());
	}
	/**
	 * Sends the cached phone after the optional identity fields. A null cache entry leaves only
	 * the identity fields.
	 */
	public static TaskRequest buildNextUserRequest() {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends a type, three description strings and a boolean flag. Null descriptions drop their
	 * keys, while the boolean is always present.
	 */
	public static TaskRequest buildFlagRequest(int type,String desc,String desc2,String desc3,boolean flag) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), type);
			jsonContent.put(StringDecrypter.decrypt(""), desc);
			jsonContent.put(StringDecrypter.decrypt(""), desc2);
			jsonContent.put(StringDecrypter.decrypt(""), desc3);
			jsonContent.put(StringDecrypter.decrypt(""), flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Builds an order body whose optional fields depend on type1 and type2.
	 */
	public static TaskRequest buildOrderRequest(int type1,int type2,long payType,int vip,int viptype) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), type1);
			// type2 is sent only when type1 is 2. For example, type1 1 with type2 4 sends just
			// type1 and payType.
			if (type1==2) {
				jsonContent.put(StringDecrypter.decrypt(""), type2);
			}

			jsonContent.put(StringDecrypter.decrypt(""), payType);
			// vip is sent only for type1 2 combined with type2 4.
			if (type1==2&&type2==4) {
				jsonContent.put(StringDecrypter.decrypt(""), vip);
			}
			// viptype is sent when type1 is 2 and type2 is 1 or 4. So type1 2 with type2 4 sends
			// type1, type2, payType, vip and viptype, while type2 1 omits vip.
			if (type1==2&&(type2==1||type2==4)) {
				jsonContent.put(StringDecrypter.decrypt(""), viptype);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends the cached nickname and token, the pay type, the in-type and the count, then the
	 * cached phone and cached sign.
	 */
	public static TaskRequest buildBalanceRequest(long payType,int inType,int count) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedNick());
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedToken());
			jsonContent.put(StringDecrypter.decrypt(""), payType);
			jsonContent.put(StringDecrypter.decrypt(""), inType);
			jsonContent.put(StringDecrypter.decrypt(""), count);
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedPhone());
			// This cached sign is a separate value from the computeSign result that
			// buildCommonRequest adds to the header fields.
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedSign());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends the cached phone and the given int status after the optional identity fields.
	 */
	public static TaskRequest buildWalletStatusRequest(int status) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCachedPhone());
			jsonContent.put(StringDecrypter.decrypt(""), status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
	/**
	 * Sends a user id, a page number and a page type as passed.
	 */
	public static TaskRequest buildHallUsersRequest(long userId,int pageNum,int typePage) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), userId);
			jsonContent.put(StringDecrypter.decrypt(""), pageNum);
			jsonContent.put(StringDecrypter.decrypt(""), typePage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Sends one long id after the optional identity fields.
	 */
	public static TaskRequest buildReportFirstCallRequest(long id) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Sends one long id after the optional identity fields, to its own endpoint.
	 */
	public static TaskRequest buildRecordingUrlsRequest(long id) {
		JSONObject params = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			params.put(StringDecrypter.decrypt(""), id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), params.toString());
	}

    /**
     * Sends the target user id, the content and the media int. A null content drops only its own
     * key.
     */
    public static TaskRequest buildIdTextRequest(long toUserId, String content, int media) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
                params.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
            }
            params.put(StringDecrypter.decrypt(""), toUserId);
            params.put(StringDecrypter.decrypt(""), content);
            params.put(StringDecrypter.decrypt(""), media);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildCommonRequest(StringDecrypter.decrypt(""), params.toString());
    }

	/**
	 * Sends the target id, the greet type string and the int channel after the optional identity
	 * fields.
	 */
	public static TaskRequest fetchGreet(String targetId, String greetType, int channel) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), targetId);
			jsonContent.put(StringDecrypter.decrypt(""), greetType);
			jsonContent.put(StringDecrypter.decrypt(""), channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Sends the target id with the chosen option id and greet id, both as longs.
	 */
	public static TaskRequest replyGreet(String targetId, long optionId, long greetId) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), targetId);
			jsonContent.put(StringDecrypter.decrypt(""), optionId);
			jsonContent.put(StringDecrypter.decrypt(""), greetId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Sends the target id, the int state and the content. A null content leaves the state in
	 * place.
	 */
	public static TaskRequest updateChatState(String targetId, int state, String content) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), targetId);
			jsonContent.put(StringDecrypter.decrypt(""), state);
			jsonContent.put(StringDecrypter.decrypt(""), content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}

	/**
	 * Sends the int type after the optional identity fields.
	 */
	public static TaskRequest buildPresentsRequest(int type) {
		JSONObject jsonContent = new JSONObject();
		try {
			if (MyApplication.getCurrentUserId() != null) {
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserId());
				jsonContent.put(StringDecrypter.decrypt(""), MyApplication.getCurrentUserName());
			}
			jsonContent.put(StringDecrypter.decrypt(""), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildCommonRequest(StringDecrypter.decrypt(""), jsonContent.toString());
	}
}
