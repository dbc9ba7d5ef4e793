package com.pelvatix.automatic.flash.alert.notification.activities;

import android.content.Context;
import android.preference.PreferenceManager;

public class MainActivity {

	/** The boolean saved under key in the default preferences, the settings screen's store. */
	public static boolean ReadFromSharedPreferencesBoolean(Context context,
			String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defaultValue);
	}

}
