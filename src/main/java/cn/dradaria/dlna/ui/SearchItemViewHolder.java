/*
 * Caches one search row's thumbnail, title, two detail lines and duration view for reuse by
 * SearchAdapter.
 */
package cn.dradaria.dlna.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchItemViewHolder {
  ImageView thumbnail;
  TextView name;
  TextView info1;
  TextView info2;
  TextView duration;
  final SearchActivity activity;

  SearchItemViewHolder(SearchActivity activity) {
    this.activity = activity;
  }
}
