/*
 * Asserts nothing: it passes unless a step throws, and its only output is the two PNG files.
 */
package lanrono.my_photo_animated_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start, not a test (run by `mvn test -Dtest=Launch`): does Android's part in Robolectric.
 * Opens GravityPreferenceActivity as the wallpaper picker's Settings does and saves its window as
 * target/settings.png, then binds LeafFallingService's engine as the wallpaper manager does and
 * saves one frame as target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start() throws IOException
	{
		GravityPreferenceActivity activity = Robolectric.buildActivity(GravityPreferenceActivity.class).setup().get();
		// Advancing the main looper by one second lets delayed tasks run first, such as the stub
		// interstitial's load, before the window is drawn.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View window = activity.getWindow().getDecorView();
		// createBitmap needs a non-zero size, so this relies on Robolectric having laid out the
		// window.
		Bitmap settings = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(settings));
		save(settings, "target/settings.png");

		LeafFallingService.LeafEngine engine = (LeafFallingService.LeafEngine) Robolectric
				.setupService(LeafFallingService.class).onCreateEngine();
		// This loads the settings and draws to the engine's own surface; the explicit draw below
		// is what fills the 480x800 bitmap.
		engine.onVisibilityChanged(true);
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		engine.draw(new Canvas(frame));
		save(frame, "target/wallpaper.png");
	}

	private static void save(Bitmap bitmap, String path) throws IOException
	{
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + path);
	}
}
