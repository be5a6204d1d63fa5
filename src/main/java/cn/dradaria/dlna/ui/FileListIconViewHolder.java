/*
 * Holds the icon, title and subtitle views of one file list row, along with the activity that owns
 * the list.
 */
package cn.dradaria.dlna.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class FileListIconViewHolder {
  final FileListActivity activity;
  ImageView iconView;
  TextView subtitleView;
  TextView titleView;

  FileListIconViewHolder(FileListActivity activity) {
    this.activity = activity;
  }
}
