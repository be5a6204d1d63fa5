/*
 * Holds the views of one renderer row, so RenderListAdapter can rebind a recycled row without
 * looking its views up again.
 */
package cn.dradaria.dlna.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class RenderItemViewHolder {
  ImageView icon;
  TextView name;
  TextView connected;
  Button disconnectButton;
  final RenderListActivity activity;

  RenderItemViewHolder(RenderListActivity activity) {
    this.activity = activity;
  }

}
