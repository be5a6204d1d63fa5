package cn.dradaria.dlna.ui;

import android.widget.TextView;

/**
 * Holds the duration and the two info views of one detail-mode list row.
 */
final class FileListDetailViewHolder extends FileItemHolder {
  TextView duration;
  TextView info1;
  TextView info2;

  FileListDetailViewHolder(FileListActivity activity) {
    super(activity);
  }
}
