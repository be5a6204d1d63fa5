/*
 * Click handler for a file cell in the grid. It passes the activity's server UDN, the chosen file,
 * the full items list and the cell's position to the activity's openFile.
 */
package cn.dradaria.dlna.ui;

import android.view.View;

import cn.dradaria.dlna.item.FileItem;

final class FileGridClickListener implements View.OnClickListener {

	final FileGridAdapter adapter;

	final FileItem file;

	final int position;

	FileGridClickListener(FileGridAdapter adapter, FileItem fileToOpen, int position_) {
		this.adapter = adapter;
		file = fileToOpen;
		position = position_;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.openFile(adapter.activity.serverUdn, file, adapter.activity.items, position);
	}
}
