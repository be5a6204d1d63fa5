/*
 * List adapter that shows each renderer with its name, a connected or disconnected label, a
 * disconnect button and an icon. Rows are recycled through a RenderItemViewHolder stored as the
 * view's tag, which is created and filled once when a row is first inflated. Each getView call
 * then rebinds every field from the device at that position.
 */
package cn.dradaria.dlna.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.device.MediaRenderer;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

final class RenderListAdapter extends BaseAdapter {
  /**
   * The caller's list reference is kept, so changes made to that list appear after
   * notifyDataSetChanged.
   */
  private List items;
  final RenderListActivity activity;

  public RenderListAdapter(RenderListActivity activity, List items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final Object getItem(int idx) {
    return this.items.get(idx);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int pos, View v, ViewGroup parent) {
    RenderItemViewHolder holder = null;
    // A null view means there is no row to recycle, so one is inflated and its child views are
    // cached in a new holder.
    if (v == null) {
      holder = new RenderItemViewHolder(activity);
      LayoutInflater inflater = LayoutInflater.from(activity);
      v = inflater.inflate(R.layout.list_media_render_item, null);

      holder.icon = (ImageView) v.findViewById(R.id.render_item_icon);
      holder.name = (TextView) v.findViewById(R.id.render_item_name);
      holder.connected = ((TextView) v.findViewById(R.id.render_item_connected));
      holder.disconnectButton = ((Button) v.findViewById(R.id.btn_disconnect));

      v.setTag(holder);
    } else {
      holder = (RenderItemViewHolder) v.getTag();
    }

    // The list is raw, so every element must be a MediaRenderer or this cast fails.
    MediaRenderer device = (MediaRenderer) items.get(pos);

    holder.name.setText(device.getName());

    // Enabled renderers get the blue connected label and a visible disconnect button bound to this
    // device. Others get the grey label, and the button is removed from layout.
    if (device.isEnabled()) {
      holder.connected.setTextAppearance(this.activity, R.style.TextAppearanceSmallBlue);
      holder.connected.setText(activity.getString(R.string.connected));
      holder.disconnectButton.setVisibility(View.VISIBLE);
      // A new listener is attached on each bind, so a recycled row disconnects the device it
      // currently shows.
      holder.disconnectButton.setOnClickListener(new RenderItemClickListener(this, device));
    } else {
      holder.connected.setTextAppearance(this.activity, R.style.TextAppearanceSmallGrey);
      holder.connected.setText(activity.getString(R.string.disconnected));
      holder.disconnectButton.setVisibility(View.GONE);
    }

    // The default icon goes in first so a recycled row never shows the last device's image. It is
    // replaced only when an icon URL is present.
    holder.icon.setImageResource(R.drawable.local_device_icon);
    if (!TextUtils.isEmpty(device.getIconUrl())) {
      ImageLoader.getInstance().displayImage(device.getIconUrl(), holder.icon, activity.imageOptions);
    }

    return v;
  }
}
