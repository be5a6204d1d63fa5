/*
 * Holds the image view and text view for one indicator entry.
 */
package cn.dradaria.dlna.ui.common;

import android.widget.ImageView;
import android.widget.TextView;

public final class PageIndicatorItem {
	public ImageView imageView;
	public TextView textView;

}
