/*
 * Holds the title and forward icon views of a More menu row for codes 1 and 2.
 */
package cn.dradaria.dlna.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class MoreImageViewHolder {
  final MoreActivity activity;

  ImageView iconView;

  TextView titleView;

  MoreImageViewHolder(MoreActivity activity) {
    this.activity = activity;
  }
}
