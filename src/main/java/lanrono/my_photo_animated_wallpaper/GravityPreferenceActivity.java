/*
 * Runs the wallpaper's settings screen. It loads preferences from R.xml.prefs inside a layout that
 * has a banner ad and a gallery button, keeps each list preference's summary in step with its
 * stored value, and shows an interstitial ad until one has been displayed. The button opens a
 * camera-or-gallery chooser. Either choice puts the image in mFileTemp and hands it to CropImage
 * for a 320x320 square crop; on success the file's path is saved under "img_path", which also
 * decides whether the shape and border-color lists are shown. The static getBitmap cuts a bitmap
 * into a circle, oval, heart, star or square with a border drawn from LeafFallingService.circle,
 * and keeps the last result in photo.
 */
package lanrono.my_photo_animated_wallpaper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GravityPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{

	/**
	 * These four lists are looked up by key in onCreate and read back in
	 * onSharedPreferenceChanged, so the keys must match those in R.xml.prefs.
	 */
	private ListPreference		list4Background;
	private ListPreference		list4Quantity;
	private ListPreference		list4Colors;
	private MyImagePreference	shareToPreference;
	/**
	 * Checked before an interstitial is shown; it starts false and nothing shown here sets it.
	 */
	private boolean				interstitialCanceled	= false;

	/**
	 * The dialog in gallery() relies on this order: index 0 launches the camera and any other
	 * index opens the gallery picker.
	 */
	final String[]				items					= new String[] { "Take from camera", "Select from gallery" };

	static SharedPreferences	shared;
	SharedPreferences.Editor	sp;
	AdRequest					adRequest;
	/**
	 * Stays 0 until an interstitial has actually been shown; onResume reloads one only while it is
	 * still 0.
	 */
	int							adId					= 0;

	static Bundle				extras;

	/**
	 * Working paints shared by every crop method; each call replaces them, so they hold no state
	 * between calls.
	 */
	private static Paint		circle, paint;
	private static ListPreference	list4Shapes;
	/**
	 * Holds the most recent shape produced by getBitmap; each call overwrites it.
	 */
	public static Bitmap		photo;
	public static Bitmap		finalBitmap;
	public static String		path;
	public static String		imagePath;
	public static final String	TAG							= "MainActivity";
	public static final String	TEMP_PHOTO_FILE_NAME		= "temp_photo.jpg";
	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	public static final int		REQUEST_CODE_GALLERY		= 0x4;
	public static final int		REQUEST_CODE_TAKE_PICTURE	= 0x5;
	public static final int		REQUEST_CODE_CROP_IMAGE		= 0x6;
	/**
	 * A single scratch file that serves as the camera output, the copy target for gallery picks,
	 * and the input handed to CropImage.
	 */
	private File				mFileTemp;
	
	Button						gallery;

	Uri							mImageCaptureUri;
	static FileDescriptor		fileDescriptor;
	PreferenceScreen			screen;


	@SuppressLint({ "NewApi", "ResourceAsColor", "CutPasteId" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The preferences must be inflated before findPreference calls below can resolve the list
		// and sharing entries.
		addPreferencesFromResource(R.xml.prefs);

		// The layout must contain R.id.adView and R.id.gallery, otherwise the casts and listener
		// setup below fail.
		setContentView(R.layout.preference_main);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// Initiate a generic request to load it with an ad
		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("8E84C0AD8BE76F7733F399FDB147D50D").build();
		adView.loadAd(adRequest);
		// The first interstitial is requested here, after adRequest is built, because
		// displayInterstitial reuses that same request.
		displayInterstitial();
		
		gallery = (Button) findViewById(R.id.gallery);

		screen = getPreferenceScreen();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		pref.registerOnSharedPreferenceChangeListener(this);

		list4Shapes = (ListPreference) findPreference("shapes");
		list4Background = (ListPreference) findPreference("background");
		list4Quantity = (ListPreference) findPreference("quantity");
		list4Colors = (ListPreference) findPreference("colors");
		
		// Summaries are filled from stored values, with the same defaults the preferences use, so
		// the screen shows the current choice before the user changes anything.
		setShapesSummary(pref.getString("shapes", "0"));
		setBorderColorSummary(pref.getString("colors", "0"));
		setBubblesQuantitySummary(pref.getString("quantity", "1"));
		setBackgroundSummary(pref.getString("background", "1"));

		shareToPreference = (MyImagePreference) findPreference("sharing");
		shareToPreference.setOnPreferenceClickListener(this);
		shareToPreference.title = getResources().getString(R.string.paper_share_to);
		shareToPreference.mImage = R.drawable.share;
		
		shared = PreferenceManager.getDefaultSharedPreferences(this);
		
		// A null path means no cropped photo has been saved yet, so the shape and color options
		// are hidden below.
		path = shared.getString("img_path", null);
		
		String state = Environment.getExternalStorageState();
		// The temp file lives on external storage when it is mounted and in app-private storage
		// otherwise; gallery() makes the same check when it picks the camera's output URI.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		}  
		else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		
		if (path == null)  {
			screen.removePreference(list4Shapes);
			screen.removePreference(list4Colors);
		}
		
		// Covers the case where a photo was saved in an earlier session, so both options appear
		// right away.
		if (path != null)  {
			screen.addPreference(list4Shapes);
			screen.addPreference(list4Colors);
		}
		
		gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gallery();
			}
		});
	}

	/**
	 * Creates a new interstitial each time and shows it as soon as it loads. Setting adId to 1 at
	 * that point stops onResume from requesting another.
	 */
	private void displayInterstitial() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitial.setAdListener(new AdListener() {

			public void onAdLoaded() {
				// onPause clears the field, so an ad that finishes loading after the screen has
				// left the foreground is not shown.
				if (interstitial != null && !interstitialCanceled) {
					interstitial.show();
					adId = 1;
				}
			}

			public void onAdFailedToLoad(int errorCode) {
			}
		});
		interstitial.loadAd(adRequest);
	}
	
	/**
	 * Replaced on each displayInterstitial call and set to null in onPause.
	 */
	private InterstitialAd interstitial;
	
	/**
	 * Shows the two-item chooser. The chosen activity's result comes back through onActivityResult
	 * with the matching request code.
	 */
	private void gallery() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,	android.R.layout.select_dialog_item, items);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Select Image");
		builder.setAdapter( adapter, new DialogInterface.OnClickListener() {	
			public void onClick( DialogInterface dialog, int item ) {
				if (item == 0) 	{
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

					try 	{
						String state = Environment.getExternalStorageState();
						Uri mImageCaptureUri;
						// Mirrors onCreate's storage choice. When external storage is missing, the
						// camera writes through InternalStorageContentProvider's URI rather than a
						// file URI.
						if (Environment.MEDIA_MOUNTED.equals(state)) {
							mImageCaptureUri = Uri.fromFile(mFileTemp);
						}  else {
							mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
						}										
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								mImageCaptureUri);
						intent.putExtra("return-data", true);
						
						// Without a camera app, ActivityNotFoundException is caught below and only
						// logged, so the dialog simply closes.
						startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
					}
					catch (ActivityNotFoundException e) {
						Log.d(TAG, "cannot take picture", e);
					}
				}
				else 	{	
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
				}
			}


		} );

		final AlertDialog dialog = builder.create();

	    dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any cancelled or failed result ends the flow here, so no branch below runs with a non-OK
		// result.
		if (resultCode != RESULT_OK) return;

		switch (requestCode)	{
		case REQUEST_CODE_GALLERY:
			try	{

				// The picked image is copied into mFileTemp so that CropImage always works from
				// the same local file, whatever the source URI.
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
				System.out.println( "Crop IMAHEjhbjhbjjnjknknmmmmmmmknnnnnnn" );
				// Crop starts only after both streams are closed. If opening or copying throws,
				// the error is logged and no crop is started.
				startCropImage();
				break;

			} catch (Exception e) {
				Log.e(TAG, "Error while creating temp file", e);
				break;
			}
		case REQUEST_CODE_TAKE_PICTURE:
			// The camera has already written to mFileTemp or the provider URI, so the crop can
			// start at once.
			startCropImage();
			break;
		case REQUEST_CODE_CROP_IMAGE:
			// The returned extra only decides whether the crop succeeded; the stored path is
			// always mFileTemp's path.
			String path = data.getStringExtra("image-path");
			if (path != null) {
				imagePath = mFileTemp.getPath();
				finalBitmap = BitmapFactory.decodeFile(imagePath);
				sp = shared.edit();
				// commit writes synchronously, so the path is on disk before the shape and color
				// options are revealed.
				sp.putString( "img_path", imagePath );
				sp.commit();
				
				// The options are shown only if the saved file decodes as a bitmap; a null decode
				// still leaves the path stored.
				if (finalBitmap != null) {
					screen.addPreference(list4Colors);
					screen.addPreference(list4Shapes);
				}

			}
			break;
		}
	}

	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1; for example, 2500 bytes go out
	 * as 1024, 1024 and 452. Neither stream is closed here, so the caller must close both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Asks CropImage for a square (2:2) crop scaled to 320x320, the size the fixed path
	 * coordinates in the heart, star and square crops assume.
	 */
	private void startCropImage() {

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the same default-preferences listener that onCreate registered, so callbacks
		// stop once the activity is gone.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		pref.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	/**
	 * Reads the new value from the matching ListPreference rather than from sharedPreferences,
	 * then rebuilds that one summary. Keys not listed here are ignored.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{

		if (key.equals("quantity"))	{
			String value = list4Quantity.getValue();
			setBubblesQuantitySummary(value);
		} else if (key.equals("background")) {
			String value = list4Background.getValue();
			setBackgroundSummary(value);
		} else if (key.equals("colors")) {
			String value = list4Colors.getValue();
			setBorderColorSummary(value);
		} else if (key.equals("shapes")) {
			String value = list4Shapes.getValue();
			setShapesSummary(value);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The repeat count is read and discarded; every key, back included, goes on to default
			// handling.
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps "0" to few and "1" to middle; any other value, including unexpected ones, shows large.
	 */
	private void setBubblesQuantitySummary(String value)
	{
		String valueText;
		if (value.equals("0")) {
			valueText = getString(R.string.few);
		} else if (value.equals("1")) {
			valueText = getString(R.string.middle);
		}
		else
		{
			valueText = getString(R.string.large);
		}

		list4Quantity.setSummary(getString(R.string.quantity_summary_prefix) + ": " + valueText);
	}

	/**
	 * Values "0" through "4" pick the first five background names; anything else falls back to the
	 * sixth.
	 */
	private void setBackgroundSummary(String value)
	{
		String valueText;
		if (value.equals("0")) {
			valueText = getString(R.string.background_1);
		} else if (value.equals("1")) {
			valueText = getString(R.string.background_2);
		} else if (value.equals("2")) {
			valueText = getString(R.string.background_3);
		} else if (value.equals("3")) {
			valueText = getString(R.string.background_4);
		} else if (value.equals("4")) {
			valueText = getString(R.string.background_5);
		} else {
			valueText = getString(R.string.background_6);
		}
		list4Background.setSummary(getString(R.string.backgrounds_summary_prefix) + ": " + valueText);
	}

	/**
	 * Values "0" through "5" pick the first six color names; any other value shows the seventh.
	 */
	private void setBorderColorSummary(String value)
	{
		String valueText;
		if (value.equals("0")) {
			valueText = getString(R.string.color_1);
		} else if (value.equals("1")) {
			valueText = getString(R.string.color_2);
		} else if (value.equals("2")) {
			valueText = getString(R.string.color_3);
		} else if (value.equals("3")) {
			valueText = getString(R.string.color_4);
		} else if (value.equals("4")) {
			valueText = getString(R.string.color_5);
		} else if (value.equals("5")) {
			valueText = getString(R.string.color_6);
		} else {
			valueText = getString(R.string.color_7);
		}
		list4Colors.setSummary(getString(R.string.colors_summary_prefix) + ": " + valueText);
	}

	/**
	 * Uses the same codes as getBitmap: "0" through "4" name the first five shapes and anything
	 * else names the sixth, the square.
	 */
	private void setShapesSummary(String value)
	{
		String valueText;
		if (value.equals("0")) {
			valueText = getString(R.string.shape_1);
		} else if (value.equals("1")) {
			valueText = getString(R.string.shape_2);
		} else if (value.equals("2")) {
			valueText = getString(R.string.shape_3);
		} else if (value.equals("3")) {
			valueText = getString(R.string.shape_4);
		} else if (value.equals("4")) {
			valueText = getString(R.string.shape_5);
		} else {
			valueText = getString(R.string.shape_6);
		}
		list4Shapes.setSummary(getString(R.string.shapes_summary_prefix) + ": " + valueText);
	}

	/**
	 * Sends plain-text subject and body through the system chooser, titled with this activity's
	 * title.
	 */
	private void shareThisApp()
	{
		String ShareTitle = getString(R.string.share_title);
		String ShareTextPrefix = getString(R.string.share_text_prefix);
		String ShareTextContent = getString(R.string.share_text_content);

		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_SUBJECT, ShareTitle);
		share.putExtra(android.content.Intent.EXTRA_TEXT, ShareTextPrefix + ShareTextContent);
		startActivity(Intent.createChooser(share, getTitle()));
	}

	@Override
	public void onBackPressed()	{
		super.onBackPressed();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Dropping the reference makes a pending onAdLoaded skip showing the ad; onResume loads a
		// fresh one if none has been shown yet.
		if (interstitial != null) {
			interstitial = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adId == 0)
			displayInterstitial();
		
	}

	public boolean onPreferenceClick(Preference p)
	{
		if (p == shareToPreference)
		{
			shareThisApp();
		}

		// Returning false leaves the click unconsumed, so the preference's default handling still
		// runs after the share chooser opens.
		return false;
	}

	/**
	 * Radius is half the smaller side after integer division; a 320x320 input gives center
	 * (160,160) and radius 160. The photo is drawn through a shader onto a filled circle, and the
	 * same circle is then drawn again with LeafFallingService.circle, whose style and color are
	 * set there.
	 */
	private static Bitmap cropToCircle(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx = Math.min(width / 2, height / 2);
		Bitmap roundedImage = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		circle = new Paint();
		circle.setAntiAlias(true);

		Canvas canvas = new Canvas(roundedImage);

		// Clears the new bitmap to fully transparent, so everything outside the shape stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		circle.setStyle(Paint.Style.FILL);

		canvas.drawCircle(width / 2, height / 2, roundPx, circle);
		circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		BitmapShader shader =new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		canvas.drawCircle(width / 2, height / 2, roundPx, paint);
		
		// The static field now points at the service's paint, so the next crop call has to create
		// a new Paint rather than change this one.
		circle = LeafFallingService.circle;
		canvas.drawCircle(width / 2, height / 2, roundPx, circle);
		
		return roundedImage;
	}
	
	private static Bitmap cropToVerticalOval(Bitmap bitmap) {
		// The width is reduced by 40 and the oval fills width x height, on a canvas 8 px larger on
		// each axis. For example, 320x320 gives a 288x328 canvas with a 280x320 oval.
		int width = bitmap.getWidth() - 40;
		int height = bitmap.getHeight();
		// The oval starts at the origin, so the 8 extra pixels of canvas stay transparent on the
		// right and bottom edges.
		RectF oval = new RectF(0, 0, width, height);
		Bitmap roundedImage = Bitmap.createBitmap(width + 8, height + 8,
				Bitmap.Config.ARGB_8888);
		circle = new Paint();
		circle.setAntiAlias(true);

		Canvas canvas = new Canvas(roundedImage);

		canvas.drawARGB(0, 0, 0, 0);
		circle.setStyle(Paint.Style.FILL);

		canvas.drawOval(oval, circle);
		circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		BitmapShader shader =new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		canvas.drawOval(oval, paint);
		
		circle = LeafFallingService.circle;
		canvas.drawOval(oval, circle);
		
		return roundedImage;
	}
	
	private static Bitmap cropToHorizontalOval(Bitmap bitmap) {
		// Same as the vertical case with the axes swapped. For example, 320x320 gives a 328x288
		// canvas with a 320x280 oval.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight() - 40;
		RectF oval = new RectF(0, 0, width, height);
		Bitmap roundedImage = Bitmap.createBitmap(width + 8, height + 8,
				Bitmap.Config.ARGB_8888);
		circle = new Paint();
		circle.setAntiAlias(true);

		Canvas canvas = new Canvas(roundedImage);

		canvas.drawARGB(0, 0, 0, 0);
		circle.setStyle(Paint.Style.FILL);

		canvas.drawOval(oval, circle);
		circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		BitmapShader shader =new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		canvas.drawOval(oval, paint);
		
		circle = LeafFallingService.circle;
		canvas.drawOval(oval, circle);
		
		return roundedImage;
	}

	/**
	 * Layers three draws: the photo clipped to the outer outline, a solid fill in the service
	 * paint's color over that region, and the photo again clipped to the inner outline. The band
	 * between the two outlines becomes the border.
	 */
	private static Bitmap cropToHeart(Bitmap bitmap) {

		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		Bitmap roundedImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		circle = new Paint();
		circle.setAntiAlias(true);
		Canvas canvas = new Canvas(roundedImage);
		canvas.drawARGB(0, 0, 0, 0);
		circle.setStyle(Paint.Style.FILL);
		
		// heart outline (path) and its slightly larger border (glowPath)
		Path path = new Path();
		Path glowPath = new Path();
		// Coordinates are fixed for a 320x320 bitmap; the outer path sits 4 to 11 pixels outside
		// the inner one, which sets the border width.
		path.moveTo(160,75);
		glowPath.moveTo(160,64);
		path.cubicTo(128,20,64,28,64,28);
		glowPath.cubicTo(128,16,64,24,64,24);
		path.cubicTo(32,32,16,52,12,72);
		glowPath.cubicTo(32,28,16,48,8,72);
		path.cubicTo(4,96,6,144,6,144);
		glowPath.cubicTo(0,96,2,144,2,144);
		path.cubicTo(12,192,64,268,160,316);
		glowPath.cubicTo(8,192,64,272,160,320);
		path.cubicTo(256,268,308,192,314,144);
		glowPath.cubicTo(256,272,312,192,318,144);
		path.cubicTo(314,144,316,96,308,72);
		glowPath.cubicTo(318,144,320,96,312,72);
		path.cubicTo(300,48,288,32,256,28);
		glowPath.cubicTo(304,48,288,28,256,24);
		path.cubicTo(256,28,192,20,160,75);
		glowPath.cubicTo(256,24,192,16,160,64);
		// clipPath intersects with the current clip, so the later clip to path narrows the
		// drawable area to the inner heart.
		canvas.clipPath(glowPath);
		canvas.drawBitmap(bitmap,new Rect(0,0,width,height), new Rect(0,0,width,height),circle);

		circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		BitmapShader shader =new BitmapShader(bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);

		circle = LeafFallingService.circle;
		canvas.clipPath(glowPath);
		canvas.drawBitmap(bitmap,new Rect(0,0,width,height), new Rect(0,0,width,height),circle);
		// drawColor fills the whole clipped glow region, covering the photo drawn there just
		// before with a solid border color.
		canvas.drawColor(LeafFallingService.circle.getColor());
		canvas.clipPath(path);
		// The final draw fills only the inner outline, so the photo shows through there and the
		// solid color remains as a ring around it.
		canvas.drawBitmap(bitmap,new Rect(0,0,width,height), new Rect(0,0,width,height),paint);

		return roundedImage;
	}
	/**
	 * Uses the heart's layering with a ten-point star; the outer points lie about 10 pixels beyond
	 * the inner ones, within a 320x320 frame.
	 */
	private static Bitmap cropToStar(Bitmap bitmap) {

		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		Bitmap roundedImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		circle = new Paint();
		circle.setAntiAlias(true);
		Canvas canvas = new Canvas(roundedImage);
		canvas.drawARGB(0, 0, 0, 0);
		circle.setStyle(Paint.Style.FILL);

		// star outline (path) and its slightly larger border (glowPath)
		Path path = new Path();
		Path glowPath = new Path();
		path.moveTo(160,10);
		glowPath.moveTo(160,0);
		path.lineTo(100,90);
		glowPath.lineTo(100,80);
		path.lineTo(10,90);
		glowPath.lineTo(0,80);
		path.lineTo(60,160);
		glowPath.lineTo(50,160);
		path.lineTo(10, 230);
		glowPath.lineTo(0, 240);
		path.lineTo(100, 230);
		glowPath.lineTo(100, 240);
		path.lineTo(160,310);
		glowPath.lineTo(160,320);
		path.lineTo(220,230);
		glowPath.lineTo(220,240);
		path.lineTo(310,230);
		glowPath.lineTo(320,240);
		path.lineTo(260,160);
		glowPath.lineTo(270,160);
		path.lineTo(310,90);
		glowPath.lineTo(320,80);
		path.lineTo(220,90);
		glowPath.lineTo(220,80);
		path.lineTo(160,10);
		glowPath.lineTo(160,0);
		path.lineTo(160,10);
		glowPath.lineTo(160,0);
		

		// Everything outside the outer star stays transparent, because no later draw can reach
		// past this clip.
		canvas.clipPath(glowPath);
		canvas.drawBitmap(bitmap,new Rect(0,0,width,height), new Rect(0,0,width,height),circle);

		circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		BitmapShader shader =new BitmapShader(bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		
		circle = LeafFallingService.circle;
		canvas.clipPath(glowPath);
		canvas.drawBitmap(bitmap,new Rect(0,0,width,height), new Rect(0,0,width,height),circle);
		canvas.drawColor(LeafFallingService.circle.getColor());
		canvas.clipPath(path);
		canvas.drawBitmap(bitmap,new Rect(0,0,width,height), new Rect(0,0,width,height),paint);

		return roundedImage;
	}
	
	/**
	 * Uses the heart's layering with squares: the outer square spans the full 320x320 frame and
	 * the inner one is inset by 5 pixels, giving a 5-pixel border.
	 */
	private static Bitmap cropToSquare(Bitmap bitmap) {

		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		Bitmap roundedImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		circle = new Paint();
		circle.setAntiAlias(true);
		Canvas canvas = new Canvas(roundedImage);
		canvas.drawARGB(0, 0, 0, 0);
		circle.setStyle(Paint.Style.FILL);

		// square outline (path) and its slightly larger border (glowPath)
		Path path = new Path();
		Path glowPath = new Path();
		path.moveTo(5,5);
		glowPath.moveTo(0,0);
		path.lineTo(5,315);
		glowPath.lineTo(0,320);
		path.lineTo(315,315);
		glowPath.lineTo(320,320);
		path.lineTo(315,5);
		glowPath.lineTo(320,0);
		path.lineTo(5,5);
		glowPath.lineTo(0,0);
		
		canvas.clipPath(glowPath);
		canvas.drawBitmap(bitmap,new Rect(0,0,width,height), new Rect(0,0,width,height),circle);

		circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		BitmapShader shader =new BitmapShader(bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		
		circle = LeafFallingService.circle;
		canvas.clipPath(glowPath);
		canvas.drawBitmap(bitmap,new Rect(0,0,width,height), new Rect(0,0,width,height),circle);
		canvas.drawColor(LeafFallingService.circle.getColor());
		// Clipping to the inset square leaves the 5-pixel edge in the solid color, while the photo
		// shows inside.
		canvas.clipPath(path);
		canvas.drawBitmap(bitmap,new Rect(0,0,width,height), new Rect(0,0,width,height),paint);

		return roundedImage;
	}
	
	
	/**
	 * Selects the crop by shape code: "0" circle, "1" vertical oval, "2" horizontal oval, "3"
	 * heart, "4" star, and any other string square. The result is stored in photo and also
	 * returned.
	 */
	public static Bitmap getBitmap(String img, Bitmap bit) {

		if (img.equals("0")) {
			photo = cropToCircle(bit);
		} else if (img.equals("1")) {
			photo = cropToVerticalOval(bit);
		} else if (img.equals("2")) {
			photo = cropToHorizontalOval(bit);
		} else if (img.equals("3")) {
			photo = cropToHeart(bit);
		} else if (img.equals("4")) {
			photo = cropToStar(bit);
		}  else {
			photo = cropToSquare(bit);
		}
		
		if (photo != null)
			return photo;
		else
		return null;
	}

}
