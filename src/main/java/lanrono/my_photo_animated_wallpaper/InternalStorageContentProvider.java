/*
 * Only openFile does real work, and it ignores the URI, so every URI of this authority opens the
 * same single file. The other ContentProvider methods answer null or 0.
 */
package lanrono.my_photo_animated_wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write its picture into the app's own temp file when external storage is not
 * mounted: every URI opens getFilesDir()/TEMP_PHOTO_FILE_NAME, the file GravityPreferenceActivity
 * crops.
 */
public class InternalStorageContentProvider extends ContentProvider
{
	/**
	 * The camera is sent this URI as its output target when external storage is not mounted.
	 */
	public static final Uri	CONTENT_URI	= Uri.parse("content://lanrono.my_photo_animated_wallpaper/");

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		File file = new File(getContext().getFilesDir(), GravityPreferenceActivity.TEMP_PHOTO_FILE_NAME);
		// The caller's mode decides access: ContentResolver.openOutputStream asks for "w", which
		// creates or truncates the file, while "r" on a file not yet written throws
		// FileNotFoundException.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
