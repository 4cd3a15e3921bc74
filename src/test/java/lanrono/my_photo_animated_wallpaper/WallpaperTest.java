/*
 * Checks the two drawing paths: GravityPreferenceActivity.getBitmap cutting a plain green photo,
 * and the engine's frames. Leaves are counted by pixels of exactly the LEAF colour. The counts
 * therefore assume nothing else in the frame has that colour and no leaf is clipped or covered.
 */
package lanrono.my_photo_animated_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	private static final int	LEAF	= Color.rgb(140, 50, 10);

	@Test
	public void eachShapeCutsThePhotoWithABorderInTheChosenColour()
	{
		Bitmap green = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		// The shared border paint must be coloured before getBitmap, because the border is drawn
		// with it.
		LeafFallingService.circle.setColor(Color.RED);
		// shape, a point inside the photo, a point on the border (an oval's at the end of its long axis),
		// whether the corner is cut away
		int[][] shapes = { { 0, 160, 160, 160, 2, 1 }, { 1, 140, 160, 140, 318, 1 }, { 2, 160, 140, 318, 140, 1 },
				{ 3, 160, 160, 160, 70, 1 }, { 4, 160, 160, 160, 5, 1 }, { 5, 160, 160, 2, 160, 0 } };
		// For row 0: (160, 160) stays green, (160, 2) is on the red border, and a transparent (0,
		// 0) shows the corner was cut away.
		for (int[] shape : shapes) {
			Bitmap cut = GravityPreferenceActivity.getBitmap(String.valueOf(shape[0]), green);
			assertEquals("shape " + shape[0], Color.GREEN, cut.getPixel(shape[1], shape[2]));
			assertEquals("shape " + shape[0], Color.RED, cut.getPixel(shape[3], shape[4]));
			assertEquals("shape " + shape[0], shape[5] == 1, Color.alpha(cut.getPixel(0, 0)) == 0);
		}
	}

	@Test
	public void frameShowsTheChosenSettingsAndLeavesFallWhileVisible() throws IOException
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// "3" picks the fourth background and "2" gives 30 leaves.
		prefs.edit().putString("background", "3").putString("quantity", "2").commit();
		LeafFallingService.LeafEngine engine = (LeafFallingService.LeafEngine) Robolectric
				.setupService(LeafFallingService.class).onCreateEngine();
		engine.onVisibilityChanged(true);
		// Becoming visible queued the next frame on the main looper.
		assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		engine.draw(new Canvas(frame));
		assertEquals(Color.rgb(20, 30, 70), frame.getPixel(240, 25));
		assertEquals(30, leaves(frame));

		engine.onVisibilityChanged(false);
		// Hiding the engine removed that frame and left nothing queued.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		File photo = File.createTempFile("photo", ".jpg");
		PhotoTest.writeJpeg(new FileOutputStream(photo), 320, 320);
		// These are changed while the engine is hidden. The next visible call reloads them, and
		// quantity "0" means 5 leaves, which rebuilds the leaf arrays.
		prefs.edit().putString("img_path", photo.getPath()).putString("shapes", "0").putString("colors", "1")
				.putString("quantity", "0").commit();
		engine.onVisibilityChanged(true);
		engine.draw(new Canvas(frame));
		// The 320x320 photo sits at (80, 240), so (240, 242) is its row 2 at the centre column.
		// That is the top of shape 0's border, like (160, 2) in the first test.
		assertEquals(Color.RED, frame.getPixel(240, 242));
		// (240, 400) is the photo's centre, which is green in the JPEG written above.
		int centre = frame.getPixel(240, 400);
		assertTrue(Color.green(centre) > 200 && Color.red(centre) < 60);
		assertEquals(5, leaves(frame));

		float before = leafRows(frame);
		engine.draw(new Canvas(frame));
		// Each draw repaints the whole background first, so reusing the frame bitmap works and the
		// mean leaf row rises as the leaves fall.
		assertTrue(leafRows(frame) > before);
	}

	/** How many leaves the frame shows, from the leaf-coloured pixels of one leaf image. */
	private static int leaves(Bitmap frame)
	{
		Bitmap leaf = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.leaf);
		long found = leafPixels(frame)[0], pixels = leafPixels(leaf)[0];
		// A remainder means a leaf was partly covered or clipped.
		assertEquals(0, found % pixels);
		return (int) (found / pixels);
	}

	/** The mean row of the leaf-coloured pixels. */
	private static float leafRows(Bitmap frame)
	{
		long[] pixels = leafPixels(frame);
		return (float) pixels[1] / pixels[0];
	}

	/** The count of leaf-coloured pixels and the sum of their rows. */
	private static long[] leafPixels(Bitmap bitmap)
	{
		long[] pixels = new long[2];
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) == LEAF) {
					pixels[0]++;
					pixels[1] += y;
				}
			}
		}
		return pixels;
	}
}
