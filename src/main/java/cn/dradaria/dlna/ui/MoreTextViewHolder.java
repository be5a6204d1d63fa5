/*
 * Holds the title view of the text-only More menu row used for code 0.
 */
package cn.dradaria.dlna.ui;

import android.widget.TextView;

final class MoreTextViewHolder {
  final MoreActivity activity;

  TextView titleView;

  MoreTextViewHolder(MoreActivity activity) {
    this.activity = activity;
  }
}
