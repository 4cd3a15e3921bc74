/*
 * Each engine runs a frame loop that reschedules itself on its Handler. Becoming visible reloads
 * the settings and draws; drawFrame then posts the next frame every FRAME_DELAY_MS while visible;
 * hiding or destroying the engine removes the pending frame. The static circle paint is shared
 * state: loadSettings recolours it before asking GravityPreferenceActivity.getBitmap to cut the
 * photo.
 */
package lanrono.my_photo_animated_wallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Random;

/**
 * The live wallpaper: the chosen background, the stored photo cut to the chosen shape with the
 * chosen border colour, and falling leaves. The settings are read each time it becomes visible.
 */
public class LeafFallingService extends WallpaperService
{
	/** The border paint that GravityPreferenceActivity's shape helpers draw with. */
	static Paint				circle			= new Paint(Paint.ANTI_ALIAS_FLAG);

	static {
		circle.setStyle(Paint.Style.STROKE);
		circle.setStrokeWidth(10);
	}

	/** The indices follow the summaries in GravityPreferenceActivity: the last entry takes any other value. */
	private static final int[]	BACKGROUNDS		= { R.drawable.background_1, R.drawable.background_2,
			R.drawable.background_3, R.drawable.background_4, R.drawable.background_5, R.drawable.background_6 };
	/**
	 * "0" to "5" pick the first six colours; since choice is passed 6, any other value picks
	 * black.
	 */
	private static final int[]	COLORS			= { Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
			Color.YELLOW, Color.MAGENTA, Color.BLACK };
	/**
	 * "0" gives 5 leaves, "1" gives 15 and any other value gives 30.
	 */
	private static final int[]	LEAVES			= { 5, 15, 30 };
	private static final int	FRAME_DELAY_MS	= 40;

	@Override
	public Engine onCreateEngine()
	{
		return new LeafEngine();
	}

	/** The position of value among "0".."last - 1", or last for any other value. */
	private static int choice(String value, int last)
	{
		// Only exact decimal strings match: choice("3", 5) is 3, while "03", " 3" and "7" all give
		// 5.
		for (int i = 0; i < last; i++) {
			if (value.equals(String.valueOf(i))) return i;
		}
		return last;
	}

	class LeafEngine extends Engine
	{
		private final Handler	handler		= new Handler();
		private final Runnable	drawRunner	= new Runnable() {
			public void run()
			{
				drawFrame();
			}
		};
		private final Random	random		= new Random();
		private boolean			visible;
		private Bitmap			background, photo, leaf;
		private int				leaves;
		private float[]			leafX, leafY;

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			this.visible = visible;
			if (visible) {
				loadSettings();
				drawFrame();
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			handler.removeCallbacks(drawRunner);
		}

		private void loadSettings()
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LeafFallingService.this);
			background = BitmapFactory.decodeResource(getResources(),
					BACKGROUNDS[choice(prefs.getString("background", "1"), 5)]);
			leaf = BitmapFactory.decodeResource(getResources(), R.drawable.leaf);
			leaves = LEAVES[choice(prefs.getString("quantity", "1"), 2)];
			// The colour must be set before the getBitmap call below, because the border is drawn
			// with this shared paint.
			circle.setColor(COLORS[choice(prefs.getString("colors", "0"), 6)]);
			String path = prefs.getString("img_path", null);
			Bitmap stored = path == null ? null : BitmapFactory.decodeFile(path);
			photo = stored == null ? null : GravityPreferenceActivity.getBitmap(prefs.getString("shapes", "0"), stored);
		}

		private void drawFrame()
		{
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					draw(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Removing first keeps at most one frame queued, even when a visibility change calls
			// drawFrame while a frame is already pending.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, FRAME_DELAY_MS);
			}
		}

		/** Draws one frame and moves each leaf down; a leaf past the bottom starts again at the top. */
		void draw(Canvas canvas)
		{
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			// The arrays are rebuilt when the quantity changes, because loadSettings changes
			// leaves but not the arrays. With 5 leaves on an 800-pixel canvas the rows start at 0,
			// 160, 320, 480 and 640.
			if (leafX == null || leafX.length != leaves) {
				// Each leaf starts in a band of its own, so none hides another in the first frames.
				leafX = new float[leaves];
				leafY = new float[leaves];
				for (int i = 0; i < leaves; i++) {
					// Math.max keeps nextInt's bound at least 1 when the leaf is as wide as the
					// canvas or wider, since nextInt throws for a bound of 0 or less.
					leafX[i] = random.nextInt(Math.max(1, width - leaf.getWidth()));
					leafY[i] = i * height / leaves;
				}
			}
			canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
			if (photo != null) {
				// The photo is drawn unscaled and centred: a 320x320 photo on a 480x800 canvas
				// lands at (80, 240).
				canvas.drawBitmap(photo, (width - photo.getWidth()) / 2, (height - photo.getHeight()) / 2, null);
			}
			for (int i = 0; i < leaves; i++) {
				canvas.drawBitmap(leaf, leafX[i], leafY[i], null);
				// Leaves 0 to 3 fall 2, 3, 4 and 5 pixels per frame, and the pattern repeats from
				// leaf 4.
				leafY[i] += 2 + i % 4;
				if (leafY[i] > height) {
					leafY[i] = -leaf.getHeight();
					leafX[i] = random.nextInt(Math.max(1, width - leaf.getWidth()));
				}
			}
		}
	}
}
