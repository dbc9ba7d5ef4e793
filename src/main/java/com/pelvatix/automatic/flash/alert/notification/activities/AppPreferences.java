/*
 * Builds the settings screen from an XML preference resource, inside a fragment that takes the
 * place of the activity's content. The fragment links the preferences to each other. The master
 * flash switch, the call and SMS switches and their mode lists decide which mode-specific text
 * fields are enabled, first from the stored values when the fragment is created and later through
 * change listeners. Two checkboxes show and set the device ringer mode. A numeric field is kept
 * within 0 to 100. Two entries open other screens, and the fragment's view carries a banner ad.
 */
package com.pelvatix.automatic.flash.alert.notification.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatix.automatic.flash.alert.notification.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The lint check is silenced because onCreateView inflates its layout with a null parent.
 */
@SuppressLint("InflateParams")
public class AppPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replacing android.R.id.content puts the fragment in place of the activity's whole
		// content, so the activity sets no layout of its own.
		getFragmentManager()
				.beginTransaction()
				.replace(android.R.id.content, new MyPreferenceFragment())
				.commit();
	}

	/**
	 * The class is static nested so the framework can recreate the fragment without an outer
	 * activity instance.
	 */
	public static class MyPreferenceFragment extends PreferenceFragment {

		/**
		 * These fields are assigned in onCreate and read later by the change listeners, so the
		 * listeners can enable or disable related preferences without looking them up again.
		 */
		ListPreference callModes;
		EditTextPreference modeZeroCallPreference;
		EditTextPreference modeTwoCallPreference;
		ListPreference smsModes;
		EditTextPreference modeZeroSmsOnePreference;
		EditTextPreference modeZeroSmsTwoPreference;
		EditTextPreference modeTwoSmsPreference;
		AudioManager audio;
		CheckBoxPreference vibrateChekBoxPreference;
		CheckBoxPreference ringChekBoxPreference;
		EditTextPreference turnOffEditTextPreference;
		private AdView adView;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// This must run first, because every findPreference call below looks up a key defined
			// in this resource.
			addPreferencesFromResource(R.xml.preferences);

			callModes = (ListPreference) getPreferenceManager().findPreference(
					"incomming_call_key_mode");
			String mode = callModes.getValue();
			modeZeroCallPreference = (EditTextPreference) getPreferenceManager()
					.findPreference("mode_zero_call");
			modeTwoCallPreference = (EditTextPreference) getPreferenceManager()
					.findPreference("mode_two_call");
			// The stored call mode sets the starting state. "0" keeps only the mode-zero field,
			// "1" disables both fields, and "2" keeps only the mode-two field. Any other value
			// leaves both fields as declared in the XML.
			if (mode.equals("0")) {
				modeTwoCallPreference.setEnabled(false);
			} else if (mode.equals("1")) {
				modeTwoCallPreference.setEnabled(false);
				modeZeroCallPreference.setEnabled(false);
			} else if (mode.equals("2")) {
				modeZeroCallPreference.setEnabled(false);
			}

			// The listener is called before the new value is stored, so it reads newValue rather
			// than callModes.getValue(). Unlike the startup branch, it also re-enables the field
			// of the chosen mode, and returning true lets the change persist.
			callModes
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							String mode = (String) newValue;
							if (mode.equals("0")) {
								modeTwoCallPreference.setEnabled(false);
								modeZeroCallPreference.setEnabled(true);
							} else if (mode.equals("1")) {
								modeZeroCallPreference.setEnabled(false);
								modeTwoCallPreference.setEnabled(false);
							} else if (mode.equals("2")) {
								modeZeroCallPreference.setEnabled(false);
								modeTwoCallPreference.setEnabled(true);
							}
							return true;
						}
					});

			smsModes = (ListPreference) getPreferenceManager().findPreference(
					"incomming_sms_key_mode");
			String smsMode = smsModes.getValue();
			modeZeroSmsOnePreference = (EditTextPreference) getPreferenceManager()
					.findPreference("mode_zero_sms_one");
			modeZeroSmsTwoPreference = (EditTextPreference) getPreferenceManager()
					.findPreference("mode_zero_sms_two");
			modeTwoSmsPreference = (EditTextPreference) getPreferenceManager()
					.findPreference("mode_two_sms");

			// For SMS, "0" disables only the mode-two field and "1" disables both mode-zero
			// fields. Other values leave all three fields as declared.
			if (smsMode.equals("0")) {
				modeTwoSmsPreference.setEnabled(false);
			} else if (smsMode.equals("1")) {
				modeZeroSmsOnePreference.setEnabled(false);
				modeZeroSmsTwoPreference.setEnabled(false);
			}

			// Selecting "0" turns on both mode-zero SMS fields and turns off mode two. Selecting
			// "1" does the reverse. Any other value changes nothing, but the change is still
			// accepted.
			smsModes.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String mode = (String) newValue;
					if (mode.equals("0")) {
						modeTwoSmsPreference.setEnabled(false);
						modeZeroSmsOnePreference.setEnabled(true);
						modeZeroSmsTwoPreference.setEnabled(true);
					} else if (mode.equals("1")) {
						modeZeroSmsOnePreference.setEnabled(false);
						modeZeroSmsTwoPreference.setEnabled(false);
						modeTwoSmsPreference.setEnabled(true);
					}
					return true;
				}
			});

			CheckBoxPreference flashChekBoxPreference = (CheckBoxPreference) getPreferenceManager()
					.findPreference("flash_alert");
			// The checked state is forced from the boolean that MainActivity stores, with true as
			// the default, rather than from the preference's own binding.
			flashChekBoxPreference.setChecked(MainActivity
					.ReadFromSharedPreferencesBoolean(getActivity(), "flash_alert",
							true));

			// When flash is off at startup, every call and SMS control below it is disabled,
			// whatever the mode lists hold.
			if (!flashChekBoxPreference.isChecked()) {
				CheckBoxPreference callChekBoxPreference = (CheckBoxPreference) findPreference("incomming_call_key");
				callChekBoxPreference.setEnabled(false);

				ListPreference callModePreference = (ListPreference) findPreference("incomming_call_key_mode");
				callModePreference.setEnabled(false);

				CheckBoxPreference smsChekBoxPreference = (CheckBoxPreference) findPreference("incomming_sms_key");
				smsChekBoxPreference.setEnabled(false);

				ListPreference smsModePreference = (ListPreference) findPreference("incomming_sms_key_mode");
				smsModePreference.setEnabled(false);

				modeZeroCallPreference.setEnabled(false);
				modeTwoCallPreference.setEnabled(false);

				modeZeroSmsOnePreference.setEnabled(false);
				modeZeroSmsTwoPreference.setEnabled(false);
				modeTwoSmsPreference.setEnabled(false);
			}

			flashChekBoxPreference
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							CheckBoxPreference callChekBoxPreference = (CheckBoxPreference) findPreference("incomming_call_key");
							// For a checkbox, newValue is a Boolean. String.valueOf followed by
							// Boolean.valueOf turns it into a boolean. For example, turning flash
							// on while the call switch is off re-enables that switch but leaves
							// the call list and its field disabled.
							callChekBoxPreference.setEnabled(Boolean
									.valueOf(String.valueOf(newValue)));

							ListPreference callModePreference = (ListPreference) findPreference("incomming_call_key_mode");
							callModePreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)) && callChekBoxPreference.isChecked());

							CheckBoxPreference smsChekBoxPreference = (CheckBoxPreference) findPreference("incomming_sms_key");
							smsChekBoxPreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)));

							ListPreference smsModePreference = (ListPreference) findPreference("incomming_sms_key_mode");
							smsModePreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)) && smsChekBoxPreference.isChecked());

							modeZeroCallPreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)) && callChekBoxPreference.isChecked());
							// Both mode-two fields stay off because the mode lists are reset to
							// their first entry just below. That entry matches the mode-zero
							// fields that were just enabled.
							modeTwoCallPreference.setEnabled(false);

							modeZeroSmsOnePreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)) && smsChekBoxPreference.isChecked());
							modeZeroSmsTwoPreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)) && smsChekBoxPreference.isChecked());
							modeTwoSmsPreference.setEnabled(false);

							// Reset both modes to the first entry
							callModes.setValueIndex(0);
							smsModes.setValueIndex(0);
							return true;
						}
					});

			final CheckBoxPreference incommingCallChekBoxPreference = (CheckBoxPreference) getPreferenceManager()
					.findPreference("incomming_call_key");
			// The call switch is forced from stored state in the same way, defaulting to true. If
			// it is off, the call mode list and both call fields start disabled.
			incommingCallChekBoxPreference.setChecked(MainActivity
					.ReadFromSharedPreferencesBoolean(getActivity(),
							"incomming_call_key", true));

			if (!incommingCallChekBoxPreference.isChecked()) {
				ListPreference callModePreference = (ListPreference) findPreference("incomming_call_key_mode");
				callModePreference.setEnabled(false);
				modeZeroCallPreference.setEnabled(false);
				modeTwoCallPreference.setEnabled(false);
			}

			// Toggling the call switch enables or disables the mode list and the mode-zero field
			// together. Mode two is always turned off, to match the list being reset.
			incommingCallChekBoxPreference
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							ListPreference callModePreference = (ListPreference) findPreference("incomming_call_key_mode");
							callModePreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)));

							modeZeroCallPreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)));
							modeTwoCallPreference.setEnabled(false);

							// Reset the call mode to the first entry
							callModes.setValueIndex(0);
							return true;
						}
					});

			final CheckBoxPreference incommingSmsChekBoxPreference = (CheckBoxPreference) getPreferenceManager()
					.findPreference("incomming_sms_key");
			// Unlike the call switch, an SMS switch that is off at startup also resets the SMS
			// mode list to its first entry.
			incommingSmsChekBoxPreference.setChecked(MainActivity
					.ReadFromSharedPreferencesBoolean(getActivity(),
							"incomming_sms_key", true));

			if (!incommingSmsChekBoxPreference.isChecked()) {
				ListPreference smsModePreference = (ListPreference) findPreference("incomming_sms_key_mode");
				smsModePreference.setEnabled(false);
				modeZeroSmsOnePreference.setEnabled(false);
				modeZeroSmsTwoPreference.setEnabled(false);
				modeTwoSmsPreference.setEnabled(false);
				smsModes.setValueIndex(0);
			}

			// This mirrors the call-switch listener: the list and both mode-zero SMS fields follow
			// the new state, and mode two is cleared.
			incommingSmsChekBoxPreference
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							ListPreference smsModePreference = (ListPreference) findPreference("incomming_sms_key_mode");
							smsModePreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)));

							modeZeroSmsOnePreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)));
							modeZeroSmsTwoPreference.setEnabled(Boolean.valueOf(String
									.valueOf(newValue)));
							modeTwoSmsPreference.setEnabled(false);

							// Reset the SMS mode to the first entry
							smsModes.setValueIndex(0);
							return true;
						}
					});

			ringChekBoxPreference = (CheckBoxPreference) getPreferenceManager()
					.findPreference("ring_alert");
			audio = (AudioManager) getActivity().getSystemService(
					Context.AUDIO_SERVICE);
			// The ring and vibrate checkboxes show the live ringer mode instead of a stored value.
			// ring_alert is checked when the ringer is silent, and vibrate_alert when the ringer
			// is set to vibrate.
			ringChekBoxPreference.setChecked(audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
			// Checking ring_alert silences the ringer and unchecks vibrate, while unchecking it
			// restores the normal ringer. vibrateChekBoxPreference is assigned further down, which
			// works because this listener only runs after onCreate has finished.
			ringChekBoxPreference
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							if (!Boolean.valueOf(String.valueOf(newValue))) {
								audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
							} else {
								audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
								vibrateChekBoxPreference.setChecked(false);
							}
							return true;
						}
					});

			vibrateChekBoxPreference = (CheckBoxPreference) getPreferenceManager()
					.findPreference("vibrate_alert");
			vibrateChekBoxPreference.setChecked(audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
			vibrateChekBoxPreference
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							// Checking vibrate_alert switches the ringer to vibrate and unchecks
							// ring_alert, so at most one of the two boxes shows as checked.
							// Unchecking it restores the normal ringer.
							if (Boolean.valueOf(String.valueOf(newValue))) {
								audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
								ringChekBoxPreference.setChecked(false);
							} else {
								audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
							}
							return true;
						}
					});

			Preference aboutPrefernce = getPreferenceManager()
					.findPreference("dev_by");
			// Clicking the entry opens AboutActivity, and returning true marks the click as
			// handled.
			aboutPrefernce
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference preference) {
							Intent intent = new Intent(getActivity(),
									AboutActivity.class);
							getActivity().startActivity(intent);
							return true;
						}
					});

			Preference videoPref = getPreferenceManager()
					.findPreference("video_key");
			// The URI comes from a string resource and is opened with ACTION_VIEW, so whichever
			// app handles that URI shows it.
			videoPref
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference preference) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(getResources().getString(
											R.string.youtube))));
							return true;
						}
					});

			turnOffEditTextPreference = (EditTextPreference) getPreferenceManager()
					.findPreference("turn_off_percentage");
			// The entered text is parsed as an integer. For example, "150" stores "100" through
			// setText and the entry itself is rejected, "-5" stores "0", and "40" is accepted as
			// typed.
			turnOffEditTextPreference
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object newValue) {
							int percentage;
							try {
								percentage = Integer.valueOf((String) newValue);
							} catch (NumberFormatException e) {
								// Empty or non-numeric input keeps the old value
								return false;
							}
							// Store the clamped value instead of the entered one
							if (percentage > 100) {
								turnOffEditTextPreference.setText("100");
								return false;
							} else if (percentage < 0) {
								turnOffEditTextPreference.setText("0");
								return false;
							}
							return true;
						}
					});
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// A custom layout is inflated so that the banner can appear with the preference list.
			// A new ad request is sent every time this view is created.
			View v = inflater.inflate(R.layout.preferences_layout, null);
			// Add AdView
			adView = v.findViewById(R.id.adview);
			AdRequest adBannerRequest = new AdRequest.Builder()
			.build();
			adView.loadAd(adBannerRequest);
			return v;

		}

	}

}
