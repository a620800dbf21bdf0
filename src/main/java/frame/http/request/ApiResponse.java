/*
 * Keeps the raw response body and tries once, in the constructor, to parse it as a JSON object; a
 * body that does not parse as an object leaves json null while the body stays readable.
 */
package frame.http.request;

import org.json.JSONObject;

/**
 * 请求结果: the response body and, when it is JSON, the parsed object (one instance, parsed once).
 */
public class ApiResponse {
	private String body;
	private JSONObject json;

	public ApiResponse(String body) {
		this.body = body;
		if (body != null) {
			try {
				// Any exception from parsing, including a body that is a JSON array, leaves json
				// null.
				json = new JSONObject(body);
			} catch (Exception e) {
				json = null;
			}
		}
	}

	public String getBody() {
		return body;
	}

	public JSONObject getJson() {
		return json;
	}

	public String getString(String key) {
		// Null when there is no parsed object; otherwise a missing key gives optString's fallback
		// value.
		return json == null ? null : json.optString(key);
	}
}
