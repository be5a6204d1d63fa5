/*
 * Click handler bound to one media item in the file list. On click, it hands that item to the
 * adapter's activity through openFolder.
 */
package cn.dradaria.dlna.ui;

import android.view.View;

import cn.dradaria.dlna.item.MediaItem;

final class FileListItemClickListener implements android.view.View.OnClickListener {
  final MediaItem mediaItem;
  final int position;
  final FileListAdapter adapter;

  FileListItemClickListener(FileListAdapter adapter, MediaItem item, int position) {
    this.adapter = adapter;
    mediaItem = item;
    this.position = position;
  }

  public final void onClick(View view) {
    adapter.activity.openFolder(mediaItem);
  }
}
