/*
 * Row click handler from SearchAdapter that opens the clicked file with the activity's server UDN,
 * its full item list and the row position.
 */
package cn.dradaria.dlna.ui;

import android.view.View;

import cn.dradaria.dlna.item.FileItem;

final class FileItemClickListener implements View.OnClickListener {
    
    final FileItem file;
    final int position;
    final SearchAdapter adapter;

    FileItemClickListener(SearchAdapter adapter, FileItem file, int position) {
        this.adapter = adapter;
        this.file = file;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The position indexes the activity's items list, which is the same list SearchAdapter
        // draws its rows from.
        this.adapter.activity.openFile(this.adapter.activity.serverUdn, this.file, this.adapter.activity.items, this.position);
    }

}
