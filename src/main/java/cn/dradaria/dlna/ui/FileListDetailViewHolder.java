package cn.dradaria.dlna.ui;

import android.widget.TextView;

/**
 * Holds the date, name and size views of one detail-mode list row.
 */
final class FileListDetailViewHolder extends FileItemHolder {
  final FileListActivity activity2;
  TextView dateView;
  TextView nameView2;
  TextView sizeView;

  FileListDetailViewHolder(FileListActivity activity) {
    super(activity);
    this.activity2 = activity;
  }
}
