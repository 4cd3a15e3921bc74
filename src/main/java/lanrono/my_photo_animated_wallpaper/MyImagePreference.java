/*
 * Replaces the row layout and fills it from the two public fields each time the row is bound, so
 * the fields must be set before the list first shows the row. The layout must hold views with the
 * ids image and text.
 */
package lanrono.my_photo_animated_wallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A preference row with an image and a title, both set by GravityPreferenceActivity.onCreate
 * before the row is bound.
 */
public class MyImagePreference extends Preference
{
	public String	title;
	public int		mImage;

	public MyImagePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setLayoutResource(R.layout.my_image_preference);
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		((ImageView) view.findViewById(R.id.image)).setImageResource(mImage);
		((TextView) view.findViewById(R.id.text)).setText(title);
	}
}
