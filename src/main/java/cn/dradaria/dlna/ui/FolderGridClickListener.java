/*
 * Click handler for a folder cell in the grid. It asks the activity to open the item it was built
 * with through openFolder.
 */
package cn.dradaria.dlna.ui;

import android.view.View;

import cn.dradaria.dlna.item.MediaItem;

final class FolderGridClickListener implements View.OnClickListener {

	final FileGridAdapter adapter;

	final MediaItem item;

	final int position;

	FolderGridClickListener(FileGridAdapter adapter, MediaItem folderToOpen, int position_) {
		this.adapter = adapter;
		item = folderToOpen;
		position = position_;
	}

	@Override
	public final void onClick(View v) {
		FileListActivity activity = adapter.activity;
		activity.openFolder(item);
	}
}
