/*
 * Click handler that opens SearchActivity with an "args" bundle. The bundle holds the list's
 * loader id, load type and server UDN, and the current folder's id and name when the user is
 * inside a folder.
 */
package cn.dradaria.dlna.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

final class SearchLaunchClickListener implements View.OnClickListener {
  final FileListActivity activity;

  SearchLaunchClickListener(FileListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent();
    // If a SearchActivity is already in the task, CLEAR_TOP closes the activities above it before
    // it is shown.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setClass(activity, SearchActivity.class);

    Bundle bundle = new Bundle();
    bundle.putInt("loader-id", activity.loaderId);
    bundle.putInt("load-what", activity.mappedLoadWhat);
    bundle.putString("server-udn", activity.serverUdn);
    // With only one entry no folder is passed. Otherwise the top entry, left on the stack, supplies
    // the folder id and name.
    if (activity.folderStack.size() > 1) {
      Bundle folderArgs = activity.folderStack.peek();
      Log.v(FileListActivity.TAG, "search(), args = " + folderArgs);
      bundle.putString("folder-id", folderArgs.getString("folder-id"));
      bundle.putString("folder-name", folderArgs.getString("folder-name"));
    }

    intent.putExtra("args", bundle);
    activity.startActivity(intent);
  }
}
