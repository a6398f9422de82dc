// Stand-in for the Mole SDK's data classes: key/value data kept as a JSON object (org.json).
package com.mole.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class MoleSDKData {
	public static class BaseData {
		private JSONObject data = new JSONObject();

		/** Replaces the data with the JSON object in str; bad JSON leaves it empty. */
		public void StringToData(String str) {
			try {
				data = new JSONObject(str);
			} catch (JSONException e) {
				data = new JSONObject();
				MoleLog.e("StringToData: " + e);
			}
		}

		public String DataToString() {
			return data.toString();
		}

		/** The value as text, or "" when the key is missing. */
		public String GetData(String key) {
			return data.optString(key, "");
		}

		/** The value as a number (also from text), or 0. */
		public int GetInt(String key) {
			return data.optInt(key, 0);
		}

		public float GetFloat(String key) {
			return (float) data.optDouble(key, 0);
		}

		public void SetData(String key, String value) {
			try {
				data.put(key, value);
			} catch (JSONException e) {
				MoleLog.e("SetData: " + e);
			}
		}
	}

	public static class PayInfoData extends BaseData {
	}
}
