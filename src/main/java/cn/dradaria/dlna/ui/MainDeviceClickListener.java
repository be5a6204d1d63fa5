/*
 * Opens FileListActivity on a media server's root container. It passes loader 1, load-what 4, the
 * server's UDN, folder id "0" and the server name as the folder title.
 */
package cn.dradaria.dlna.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dradaria.dlna.device.MediaServerDevice;

final class MainDeviceClickListener implements android.view.View.OnClickListener {
  final MediaServerDevice item;

  final MainDeviceAdapter adapter;

  MainDeviceClickListener(MainDeviceAdapter adapter, MediaServerDevice item) {
    this.adapter = adapter;
    this.item = item;
  }

  public final void onClick(View view) {
    Intent intent = new Intent(adapter.activity, FileListActivity.class);
    Bundle bundle = new Bundle();
    bundle.putInt("loader-id", 1);
    bundle.putInt("load-what", 4);
    bundle.putString("server-udn", item.getUdn());
    // "0" is the id of the root container in UPnP ContentDirectory browsing, so the list starts at
    // the server's top level.
    bundle.putString("folder-id", "0");
    bundle.putString("folder-name", item.getName());
    intent.putExtra("args", bundle);
    adapter.activity.startActivity(intent);
  }
}
