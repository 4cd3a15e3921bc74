/*
 * Checks what GravityPreferenceActivity shows: list summaries taken from stored values, the shape
 * and colour lists hidden until img_path is set, the share row and its chooser, and the timing of
 * the interstitial. Values are stored before the activity is built so that onCreate reads them. Ad
 * behaviour is observed only through the log lines the stub InterstitialAd writes under the tag
 * Ads.
 */
package lanrono.my_photo_animated_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest
{
	private static GravityPreferenceActivity open()
	{
		// setup runs create, start, postCreate, resume and visible, which leaves the activity on
		// screen.
		return Robolectric.buildActivity(GravityPreferenceActivity.class).setup().get();
	}

	private static void store(String key, String value)
	{
		// commit writes synchronously, so the value is in place before the next open reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(key, value).commit();
	}

	private static CharSequence summary(GravityPreferenceActivity activity, String key)
	{
		return activity.getPreferenceScreen().findPreference(key).getSummary();
	}

	@Test
	public void opensWithDefaultSummariesAndHidesShapeAndColourWithoutPhoto()
	{
		GravityPreferenceActivity activity = open();

		assertEquals("Leaves quantity: Middle", summary(activity, "quantity"));
		assertEquals("Background: Meadow green", summary(activity, "background"));
		assertNull(activity.getPreferenceScreen().findPreference("shapes"));
		assertNull(activity.getPreferenceScreen().findPreference("colors"));
		assertEquals("Choose a photo", ((Button) activity.findViewById(R.id.gallery)).getText().toString());
		// The stub banner shows this text only after loadAd, so this proves the activity requested
		// a banner.
		assertEquals("Test ad", ((AdView) activity.findViewById(R.id.adView)).getText().toString());

		ListView list = activity.getListView();
		// getView binds the row, which runs MyImagePreference.onBindView and so checks that its
		// title and image were set.
		View shareRow = list.getAdapter().getView(shareRow(activity), null, list);
		assertEquals("Share this wallpaper", ((TextView) shareRow.findViewById(R.id.text)).getText().toString());
		assertNotNull(((ImageView) shareRow.findViewById(R.id.image)).getDrawable());
	}

	@Test
	public void storedValuesAndPhotoShowInTheirLists()
	{
		store("quantity", "0");
		store("background", "5");
		store("shapes", "3");
		store("colors", "6");
		// No file exists at this path, so the shape and colour lists are shown because of the
		// stored path alone.
		store("img_path", "/stored/photo.jpg");
		GravityPreferenceActivity activity = open();

		assertEquals("Leaves quantity: Few", summary(activity, "quantity"));
		assertEquals("Background: Sand", summary(activity, "background"));
		assertEquals("Shape: Heart", summary(activity, "shapes"));
		assertEquals("Border colour: Black", summary(activity, "colors"));
	}

	@Test
	public void changingAListChangesItsSummary()
	{
		store("img_path", "/stored/photo.jpg");
		GravityPreferenceActivity activity = open();

		String[][] changes = { { "quantity", "2", "Leaves quantity: Large" },
				{ "background", "0", "Background: Sky blue" }, { "shapes", "4", "Shape: Star" },
				{ "colors", "1", "Border colour: Red" } };
		// ListPreference.setValue stores the value without calling the change listener, so the
		// summary must follow the stored value for this to pass.
		for (String[] change : changes) {
			((ListPreference) activity.getPreferenceScreen().findPreference(change[0])).setValue(change[1]);
			assertEquals(change[2], summary(activity, change[0]));
		}
	}

	@Test
	public void shareRowStartsAChooserForTheShareText()
	{
		GravityPreferenceActivity activity = open();
		// Positions count every adapter row, so shareRow looks the row up instead of using a fixed
		// number.
		activity.getListView().performItemClick(null, shareRow(activity), 0);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Photo leaves wallpaper", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Try this live wallpaper: your own photo with falling leaves.",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void interstitialIsShownOnceAndNotRequestedAfterwards()
	{
		ActivityController<GravityPreferenceActivity> controller = Robolectric
				.buildActivity(GravityPreferenceActivity.class).setup();
		// The stub's load completes 1000 ms after loadAd; one idle second runs it, and the
		// activity then shows the ad.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, adLogs("shown"));
		// The count is read here, not fixed, so that only requests made after the pause and resume
		// are checked.
		int requests = adLogs("requested");

		controller.pause().resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(requests, adLogs("requested"));
		assertEquals(1, adLogs("shown"));
	}

	@Test
	public void interstitialLoadedWhilePausedIsSkippedAndRequestedOnResume()
	{
		ActivityController<GravityPreferenceActivity> controller = Robolectric
				.buildActivity(GravityPreferenceActivity.class).setup().pause();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, adLogs("shown"));

		controller.resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After resume the ad is shown within one more second, which needs a new request and its
		// delayed load.
		assertEquals(1, adLogs("shown"));
	}

	private static int shareRow(GravityPreferenceActivity activity)
	{
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The row is compared by identity with the share preference.
			if (list.getAdapter().getItem(i) == activity.getPreferenceScreen().findPreference("sharing")) return i;
		}
		throw new AssertionError("no share row");
	}

	private static int adLogs(String word)
	{
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			// Lines that say "not loaded yet" do not count as "shown".
			if (item.msg.startsWith("interstitial " + word)) count++;
		}
		return count;
	}
}
