package cn.dradaria.dlna.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaRenderer;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Renderer chooser adapter. Row 0 is the local player, so there is always one more row than
 * renderers.
 */
final class RenderDeviceAdapter extends BaseAdapter {
  final ChooseRenderActivity activity;

  public RenderDeviceAdapter(ChooseRenderActivity activity) {
    this.activity = activity;
  }

  @Override
  public final int getCount() {
    return activity.renders.size() + 1;
  }

  @Override
  public final Object getItem(int position) {
    // Row 0 has no device object. A new placeholder is returned on each call.
    if (position == 0) {
      return new Object();
    }

    return activity.renders.get(position - 1);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int pos, View v, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    // A new row is inflated on every call. The recycled view is not reused.
    v = inflater.inflate(R.layout.list_media_device_item_simple, null);

    ImageView icon = (ImageView) v.findViewById(R.id.media_device_icon);
    TextView name = (TextView) v.findViewById(R.id.media_device_name);

    // The first row stands for playing on this device
    if (pos == 0) {
      name.setText(activity.getString(R.string.local_player));
      icon.setImageResource(R.drawable.local_device_icon);
      // The icon tag holds the icon URL for a device row, or the local player label for row
      // 0.
      icon.setTag(activity.getString(R.string.local_player));
    } else if (pos > 0) {
      MediaRenderer device = (MediaRenderer) activity.renders.get(pos - 1);
      name.setText(device.getName());

      icon.setImageResource(R.drawable.local_device_icon);
      // Without an icon URL the default icon stays and the tag is left empty.
      if (!TextUtils.isEmpty(device.getIconUrl())) {
        icon.setTag(device.getIconUrl());

        ImageLoader.getInstance().displayImage(device.getIconUrl(), icon, activity.imageOptions);
      }
    }

    return v;
  }
}
