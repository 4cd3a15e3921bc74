/*
 * Does all its work inside onCreate and finishes before any window appears: decode, pick the
 * largest centred rectangle of the requested ratio, scale it if asked, re-encode it as JPEG over
 * the source path, then report. The caller's file is therefore replaced, not copied.
 */
package lanrono.my_photo_animated_wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cuts the image at "image-path" to the largest centred area of aspectX:aspectY, scales it to
 * outputX x outputY when "scale" is set, and writes it back to the same path. It has no screen:
 * it answers RESULT_OK with "image-path", or RESULT_CANCELED when the image cannot be read or
 * written.
 */
public class CropImage extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		String imagePath = extras.getString("image-path");
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		// A path that is not a decodable image, such as a text file, gives null here and ends the
		// activity with nothing written.
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		int aspectX = extras.getInt("aspectX");
		int aspectY = extras.getInt("aspectY");
		int width = bitmap.getWidth();
		// aspectX and aspectY must be non-zero, because a missing extra reads as 0 and the
		// division throws. Example: for 400x200 at 2:2 the first try is height 400, which is too
		// tall, so height becomes 200 and width 200.
		int height = width * aspectY / aspectX;
		if (height > bitmap.getHeight()) {
			height = bitmap.getHeight();
			width = height * aspectX / aspectY;
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
				(bitmap.getHeight() - height) / 2, width, height);
		if (extras.getBoolean("scale")) {
			cropped = Bitmap.createScaledBitmap(cropped, extras.getInt("outputX"), extras.getInt("outputY"), true);
		}

		try {
			FileOutputStream out = new FileOutputStream(imagePath);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
		} catch (IOException e) {
			Log.e(GravityPreferenceActivity.TAG, "cannot save the cropped image", e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
