/*
 * Backs the main device list. Each row is inflated from list_media_device_item_simple, and a
 * PageIndicatorItem holding its icon and name views is kept in the row's tag, so a recycled row is
 * rebound without new lookups. Clicking a row opens that server's root folder through
 * MainDeviceClickListener.
 */
package cn.dradaria.dlna.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaServerDevice;
import cn.dradaria.dlna.ui.common.PageIndicatorItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists media servers. Each row shows the server name and an icon loaded from getIconUrl().
 */
final class MainDeviceAdapter extends BaseAdapter {
  final MainActivity activity;

  /**
   * Read directly for the count and for each row. MainRefreshDeviceListRunnable and
   * MainUpdateDeviceListRunnable build a new adapter around a fresh copy each time.
   */
  private List<MediaServerDevice> devices;

  public MainDeviceAdapter(MainActivity activity, List<MediaServerDevice> list) {
    this.activity = activity;
    this.devices = list;
  }

  @Override
  public final int getCount() {
    return this.devices.size();
  }

  @Override
  public final Object getItem(int i) {
    return this.devices.get(i);
  }

  @Override
  public final long getItemId(int i) {
    // Ids are plain positions, so the same id can name a different server after the list is
    // replaced.
    return i;
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent) {
    PageIndicatorItem holder;
    // A null view means no row is available to recycle, so the layout is inflated and its holder
    // is created and tagged.
    if (view == null) {
      holder = new PageIndicatorItem();
      view = LayoutInflater.from(activity).inflate(R.layout.list_media_device_item_simple, null);
      holder.imageView = (ImageView) view.findViewById(R.id.media_device_icon);
      holder.textView = (TextView) view.findViewById(R.id.media_device_name);
      view.setTag(holder);
    } else {
      holder = (PageIndicatorItem) view.getTag();
    }
    MediaServerDevice server = this.devices.get(position);
    holder.textView.setText(server.getName());
    // The default icon is set first, so a recycled row does not keep the previous server's image
    // when the icon URL is empty.
    holder.imageView.setImageResource(R.drawable.local_device_icon);
    // The tag records the icon URL that this row now shows, for example after a recycled row moves
    // to another server.
    holder.imageView.setTag(server.getIconUrl());
    Log.v(this.activity.TAG, "server.name : " + server.getName() + ", server.iconUrl : " + server.getIconUrl());
    if (!TextUtils.isEmpty(server.getIconUrl())) {
      ImageLoader.getInstance().displayImage(server.getIconUrl(), holder.imageView, activity.imageOptions);
    }
    // A new listener on every bind ties the click to the server this row shows now, not to the one
    // it showed before recycling.
    view.setOnClickListener(new MainDeviceClickListener(this, server));
    return view;
  }
}
