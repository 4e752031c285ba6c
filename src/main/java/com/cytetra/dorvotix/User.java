/*
 * Keeps the signed-in user's credentials and profile in a private SharedPreferences file, reached
 * through a lazily built process-wide instance tied to the application context. Each write commits
 * synchronously, and clearData empties the whole file. The date format is held only in memory, so
 * it is lost with the process and untouched by clearData.
 */
package com.cytetra.dorvotix;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytetra.dorvotix.model.UserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	private static final String USERNAME_KEY = "User.USERNAME";
	private static final String PASSWORD_KEY = "User.PASSWORD";
	/**
	 * Public so receivers can match the broadcast that DorvoTixAsyncRequest sends on a 401 reply.
	 */
	public static final String SESSION_END_ACTION = "User.SESSION_END_ACTION";
	private static final String USER_ENTITY = "User.USER_ENTITY";
	
	private static final String SETTINGS_KEY = "User.SETTINGS_KEY";
	
	private static User _user;
	private static Object _lock = new Object();
	
	private Context _context;
	private String _dateFormat;
	
	public static User get() {
		// Creating under the lock makes concurrent first calls share one instance.
		synchronized (_lock) {
			if (_user == null) {
				_user = new User(AppContext.get());
			}
			
			return _user;
		}
	}
	
	protected User(Context context) {
		_context = context;
	}
	
	private SharedPreferences getSettings() {
		return _context.getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE);
	}
	
	public String getUsername() {
		return getSettings().getString(USERNAME_KEY, "");
	}
	
	public void setUsername(String value) {
		getSettings().edit().putString(USERNAME_KEY, value).commit();
	}
	
	public String getPassword() {
		return getSettings().getString(PASSWORD_KEY, "");
	}
	
	public void setPassword(String value) {
		getSettings().edit().putString(PASSWORD_KEY, value).commit();
	}
	
	public boolean hasUserData() {
		// Both credentials must be non-empty; a missing key reads as "" and counts as absent.
		return !getUsername().isEmpty() && !getPassword().isEmpty();
	}
	
	public void clearData() {
		getSettings().edit().clear().commit();
	}
	
	public String getDateFormat() {
		return Helper.JSDateFormatToJava(_dateFormat);
	}
	
	public void setUserInfo(UserInfoModel userInfo) {
		getSettings().edit().putString(USER_ENTITY, userInfo.toJSON().toString()).commit();
	}
	
	public UserInfoModel getUserInfo() {
		// With nothing stored, "{}" is parsed, so the model is built from an empty object; only
		// malformed stored JSON falls through to the default constructor below.
		String userInfo = getSettings().getString(USER_ENTITY, "{}");
		
		try {
			return new UserInfoModel(new JSONObject(userInfo));
		} catch (JSONException exc) {
			exc.printStackTrace();
		}
		
		return new UserInfoModel();
	}
	
	public void setDateFormat(String value) {
		_dateFormat = value;
	}
}
