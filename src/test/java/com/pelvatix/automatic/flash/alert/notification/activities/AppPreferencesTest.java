/*
 * Robolectric tests that open the app through its launcher intent and use the settings screen the
 * way a user would. They tap preference rows, pick list entries, type into text dialogs and press
 * toggles. Then they check which preferences are enabled, the stored values, the device ringer
 * mode and any activity that was started. start() fills the activity and fragment fields, so every
 * other helper needs it to run first. Calling start() again in the same test builds a new activity
 * over the same saved preferences, which checks that state survives a restart.
 */
package com.pelvatix.automatic.flash.alert.notification.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.automatic.flash.alert.notification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app from its launcher intent and drives the settings screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	/**
	 * The application context stays the same across start() calls, so default shared preferences
	 * written by one activity are still there for the next.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private Activity activity;
	private PreferenceFragment fragment;

	private void start() throws Exception {
		// The launcher class is looked up by name from the manifest's launch intent, so the test
		// starts whatever activity a real launcher would start.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs the activity through create, start and resume, so the preference fragment
		// is attached and its list view exists before any lookup.
		activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// The settings fragment is expected to sit in android.R.id.content; the cast fails if
		// something else occupies that container.
		fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	private ListView list() {
		return (ListView) fragment.getView().findViewById(android.R.id.list);
	}

	@SuppressWarnings("unchecked")
	private <T extends Preference> T pref(String key) {
		return (T) fragment.findPreference(key);
	}

	/** Taps the preference's row; a disabled preference ignores the tap. */
	private void tap(String key) {
		ListView list = list();
		for (int i = 0; i < list.getCount(); i++) {
			// Each list row is cast to Preference, so the screen must hold only preference rows.
			// The loop has no break, so every row with a matching key is clicked.
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
		// Runs the tasks posted to the main looper, so click handlers, dialogs and listeners
		// finish before the caller asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog dialog() {
		// Relies on the tap just made having opened the newest dialog, which is then the one
		// returned here.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void pick(String key, int entry) {
		tap(key);
		// The entry is a zero-based index into the dialog's choices; for example, pick(key, 2)
		// clicks the third row.
		dialog().getListView().performItemClick(null, entry, entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(String key, String text) {
		tap(key);
		((EditTextPreference) pref(key)).getEditText().setText(text);
		// Pressing the positive button is what sends the typed text through the preference's
		// change handling, so the value is only saved after this click.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertEnabled(boolean enabled, String... keys) {
		for (String key : keys) {
			// The key is passed as the failure message, so a failed check names the preference
			// that was wrong.
			assertEquals(key, enabled, pref(key).isEnabled());
		}
	}

	private String value(String key) {
		return ((ListPreference) pref(key)).getValue();
	}

	private boolean checked(String key) {
		return ((CheckBoxPreference) pref(key)).isChecked();
	}

	@Test
	public void launcherOpensSettingsWithBanner() throws Exception {
		start();
		assertTrue(activity instanceof AppPreferences);
		assertEquals(15, list().getCount());
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.adview)).getText().toString());
	}

	@Test
	public void callModeAndSwitchSetTheCallFields() throws Exception {
		start();
		pick("incomming_call_key_mode", 1);
		assertEnabled(false, "mode_zero_call", "mode_two_call");
		pick("incomming_call_key_mode", 2);
		assertEnabled(true, "mode_two_call");
		assertEnabled(false, "mode_zero_call");
		tap("incomming_call_key");
		assertEnabled(false, "incomming_call_key_mode", "mode_zero_call", "mode_two_call");
		// Switching calls off is expected to reset the call mode to "0" as well as disable the
		// fields that depend on it.
		assertEquals("0", value("incomming_call_key_mode"));
		// Restarting checks that the unchecked switch and the disabled fields come back from saved
		// preferences.
		start();
		assertFalse(checked("incomming_call_key"));
		assertEnabled(false, "incomming_call_key_mode", "mode_zero_call", "mode_two_call");
	}

	@Test
	public void smsModeAndSwitchSetTheSmsFields() throws Exception {
		start();
		pick("incomming_sms_key_mode", 1);
		assertEnabled(true, "mode_two_sms");
		assertEnabled(false, "mode_zero_sms_one", "mode_zero_sms_two");
		tap("incomming_sms_key");
		assertEnabled(false, "incomming_sms_key_mode", "mode_two_sms");
		tap("incomming_sms_key");
		assertEquals("0", value("incomming_sms_key_mode"));
		assertEnabled(true, "mode_zero_sms_one", "mode_zero_sms_two");
		assertEnabled(false, "mode_two_sms");
		// commit() writes synchronously, so the next start() sees a disabled SMS switch paired
		// with a nonzero mode; the screen is expected to reset the mode to "0" on load.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("incomming_sms_key", false)
				.putString("incomming_sms_key_mode", "1").commit();
		start();
		assertEquals("0", value("incomming_sms_key_mode"));
		assertEnabled(false, "incomming_sms_key_mode", "mode_zero_sms_one", "mode_zero_sms_two", "mode_two_sms");
	}

	@Test
	public void flashSwitchTurnsCallAndSmsOffAndOn() throws Exception {
		// mode_two_call and mode_two_sms are left out of this list because they are enabled only
		// under a particular mode and are checked separately.
		String[] dependents = {"incomming_call_key", "incomming_call_key_mode", "mode_zero_call",
				"incomming_sms_key", "incomming_sms_key_mode", "mode_zero_sms_one", "mode_zero_sms_two"};
		start();
		pick("incomming_call_key_mode", 2);
		pick("incomming_sms_key_mode", 1);
		tap("flash_alert");
		assertEnabled(false, dependents);
		assertEnabled(false, "mode_two_call", "mode_two_sms");
		start();
		assertEnabled(false, dependents);
		tap("flash_alert");
		assertEnabled(true, dependents);
		assertEnabled(false, "mode_two_call", "mode_two_sms");
		// Turning flash off and back on is expected to reset both modes to "0", which leaves the
		// mode_two fields disabled.
		assertEquals("0", value("incomming_call_key_mode"));
		assertEquals("0", value("incomming_sms_key_mode"));
		// With the call and SMS switches off, turning flash off and on again should re-enable the
		// two switches but keep their sub-fields disabled.
		tap("incomming_call_key");
		tap("incomming_sms_key");
		tap("flash_alert");
		tap("flash_alert");
		assertEnabled(true, "incomming_call_key", "incomming_sms_key");
		assertEnabled(false, "incomming_call_key_mode", "mode_zero_call", "incomming_sms_key_mode",
				"mode_zero_sms_one", "mode_zero_sms_two");
	}

	@Test
	public void silentAndVibrateSetTheRingerMode() throws Exception {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Robolectric keeps the ringer mode set here, so the screen should start with
		// vibrate_alert checked.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		start();
		assertTrue(checked("vibrate_alert"));
		tap("ring_alert");
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertFalse(checked("vibrate_alert"));
		tap("vibrate_alert");
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertFalse(checked("ring_alert"));
		// Unchecking vibrate while ring_alert is already off is expected to bring back normal
		// ringing.
		tap("vibrate_alert");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		tap("ring_alert");
		tap("ring_alert");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void aboutOpensAndResumesWithBanner() throws Exception {
		start();
		tap("dev_by");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, intent).setup();
		TextView banner = (TextView) about.get().findViewById(R.id.adView);
		assertEquals("Ad", banner.getText().toString());
		// The banner is cleared before pause and resume, so the text coming back proves the ad is
		// loaded again on resume.
		banner.setText("");
		about.pause().resume();
		assertEquals("Ad", banner.getText().toString());
	}

	@Test
	public void videoOpensTheYoutubeAddress() throws Exception {
		start();
		tap("video_key");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(R.string.youtube), intent.getDataString());
	}

	@Test
	public void batteryPercentageKeepsZeroToHundred() throws Exception {
		start();
		EditTextPreference percentage = pref("turn_off_percentage");
		// Typed values are expected to be clamped to 0..100: 150 becomes "100", -5 becomes "0",
		// and non-numeric "abc" becomes "0".
		type("turn_off_percentage", "40");
		assertEquals("40", percentage.getText());
		type("turn_off_percentage", "150");
		assertEquals("100", percentage.getText());
		type("turn_off_percentage", "-5");
		assertEquals("0", percentage.getText());
		type("turn_off_percentage", "abc");
		assertEquals("0", percentage.getText());
	}

}
