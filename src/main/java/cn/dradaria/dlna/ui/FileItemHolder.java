/*
 * Holds one grid cell's thumbnail view and name view. nameView stays null for image-file cells.
 */
package cn.dradaria.dlna.ui;

import android.widget.ImageView;
import android.widget.TextView;

class FileItemHolder {

	final FileListActivity activity;

	FileItemHolder(FileListActivity activity) {
		this.activity = activity;
	}

	ImageView thumbView;

	TextView nameView;
}
