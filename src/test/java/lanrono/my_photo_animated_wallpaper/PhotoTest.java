/*
 * Drives the photo flow of GravityPreferenceActivity. choose clicks the photo button and a dialog
 * item (0 is the camera, 1 the gallery). The test then answers the pick or capture, crop runs the
 * CropImage the activity starts and hands its result back, and assertPhotoStored checks the end
 * state. Started intents come off Robolectric's queue in order, so the pick or capture intent must
 * be taken before crop takes the crop request. writeJpeg is also used by WallpaperTest.
 */
package lanrono.my_photo_animated_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest
{
	/** A width x height JPEG: green in its centred square, red at its left and right ends. */
	static void writeJpeg(OutputStream out, int width, int height) throws IOException
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Example: 400x300 gives a side of 300, green over x 50 to 349 on every row, and red bands
		// 50 pixels wide at each end.
		int side = Math.min(width, height);
		bitmap.eraseColor(Color.RED);
		for (int x = (width - side) / 2; x < (width + side) / 2; x++) {
			for (int y = (height - side) / 2; y < (height + side) / 2; y++) {
				bitmap.setPixel(x, y, Color.GREEN);
			}
		}
		// JPEG is lossy, so checks on these images compare colour ranges, not exact values.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		// The stream it is given is closed here, so callers pass a fresh one and do not close it
		// themselves.
		out.close();
	}

	private static GravityPreferenceActivity choose(int item)
	{
		GravityPreferenceActivity activity = Robolectric.buildActivity(GravityPreferenceActivity.class).setup().get();
		activity.findViewById(R.id.gallery).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, item, item);
		return activity;
	}

	/** Runs the crop that the activity started and hands its answer back, as Android does. */
	private static void crop(GravityPreferenceActivity activity)
	{
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
		// create alone is enough, because CropImage does its work and finishes inside onCreate.
		CropImage crop = Robolectric.buildActivity(CropImage.class, request).create().get();
		assertTrue(crop.isFinishing());
		// receiveResult matches the intent to its request code and delivers the crop's answer to
		// the activity's onActivityResult.
		shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	private static void assertPhotoStored(GravityPreferenceActivity activity)
	{
		String path = PreferenceManager.getDefaultSharedPreferences(activity).getString("img_path", null);
		// Gallery and camera photos both end up in the same internal file, the one the provider
		// serves.
		assertEquals(new File(activity.getFilesDir(), GravityPreferenceActivity.TEMP_PHOTO_FILE_NAME).getPath(), path);
		Bitmap photo = BitmapFactory.decodeFile(path);
		// 320 is the output size the activity asks the crop for, so 400x300 and 300x400 sources
		// both come out square.
		assertEquals(320, photo.getWidth());
		assertEquals(320, photo.getHeight());
		// The shape and colour lists appear only once a photo is stored.
		assertNotNull(activity.getPreferenceScreen().findPreference("shapes"));
		assertNotNull(activity.getPreferenceScreen().findPreference("colors"));
	}

	@Test
	public void galleryPhotoIsCopiedCroppedAndStored() throws IOException
	{
		GravityPreferenceActivity activity = choose(1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picked = new File(activity.getCacheDir(), "picked.jpg");
		writeJpeg(new FileOutputStream(picked), 400, 300);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(activity);

		assertPhotoStored(activity);
	}

	@Test
	public void cameraWritesThroughTheProviderWithoutMountedStorage() throws IOException
	{
		GravityPreferenceActivity activity = choose(0);
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// With storage left unmounted, the capture is aimed at the provider's URI.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);

		// This writes through the provider's openFile with mode "w", as the camera would.
		writeJpeg(activity.getContentResolver().openOutputStream(output), 300, 400);
		// There is no result intent, because the picture is already in the output file.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		crop(activity);

		assertPhotoStored(activity);
	}

	@Test
	public void cameraWritesToAFileOnMountedStorage()
	{
		// This is set before the activity picks the output location, so the camera is sent a file
		// on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GravityPreferenceActivity activity = choose(0);
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;

		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				GravityPreferenceActivity.TEMP_PHOTO_FILE_NAME)), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void cropCutsTheCentredSquareAndScalesIt() throws IOException
	{
		File image = File.createTempFile("wide", ".jpg");
		writeJpeg(new FileOutputStream(image), 400, 200);
		// Worked case: 400x200 at 2:2 crops the 200x200 square at x 100, which is exactly the
		// green part, and then scales it to 320x320.
		Intent request = new Intent().putExtra("image-path", image.getPath()).putExtra("scale", true)
				.putExtra("aspectX", 2).putExtra("aspectY", 2).putExtra("outputX", 320).putExtra("outputY", 320);
		CropImage crop = Robolectric.buildActivity(CropImage.class, request).create().get();

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(image.getPath(), shadowOf(crop).getResultIntent().getStringExtra("image-path"));
		Bitmap cropped = BitmapFactory.decodeFile(image.getPath());
		assertEquals(320, cropped.getWidth());
		assertEquals(320, cropped.getHeight());
		// Points near the left, right and bottom edges would turn red if any part of the side
		// bands had been kept.
		for (int[] point : new int[][] { { 3, 3 }, { 316, 160 }, { 160, 316 } }) {
			int pixel = cropped.getPixel(point[0], point[1]);
			assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
		}
	}

	@Test
	public void aFileThatIsNoImageStoresNothing() throws IOException
	{
		GravityPreferenceActivity activity = choose(1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		File text = new File(activity.getCacheDir(), "notes.txt");
		OutputStream out = new FileOutputStream(text);
		out.write("not an image".getBytes());
		out.close();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		crop(activity);

		// decodeFile gives null for text, the crop cancels, and so no path is stored.
		assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("img_path", null));
		assertNull(activity.getPreferenceScreen().findPreference("shapes"));
	}
}
