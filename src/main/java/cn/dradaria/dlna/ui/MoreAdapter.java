/*
 * Builds the rows of the More menu from the option codes in MoreActivity.menuIds. getView chooses
 * a layout and holder by the code, then sets the title: update version for 0, help for 1, feedback
 * for 2. Holders are kept in each row's view tag, so a reused row skips findViewById.
 */
package cn.dradaria.dlna.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.dlna.R;

/**
 * Rows follow MoreActivity.menuIds. Code 0 uses a text-only layout; codes 1 and 2 use a layout
 * with a forward icon.
 */
final class MoreAdapter extends BaseAdapter {
  final MoreActivity activity;

  private Context context;

  /**
   * Created once from the given context and used to inflate every new row.
   */
  private LayoutInflater inflater;

  public MoreAdapter(MoreActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
    inflater = LayoutInflater.from(this.context);
  }

  public final int getCount() {
    return MoreActivity.menuIds.length;
  }

  public final Object getItem(int position) {
    // The item is just the position. The option code for that position is read from
    // MoreActivity.menuIds.
    return position;
  }

  public final long getItemId(int position) {
    return position;
  }

  /**
   * Code 0 and codes 1 and 2 have different layouts, so a recycled row is only handed back to a row
   * of its own layout.
   */
  @Override
  public final int getViewTypeCount() {
    return 2;
  }

  @Override
  public final int getItemViewType(int position) {
    // For example, menuIds {0, 1, 2} gives view types 0, 1, 1, so the help and feedback rows can
    // share recycled views.
    return MoreActivity.menuIds[position] == 0 ? 0 : 1;
  }

  public final View getView(int position, View view, ViewGroup parent) {
    MoreTextViewHolder textHolder = null;
    MoreImageViewHolder imageHolder = null;
    // A new row: code 0 gets the text-only layout with a MoreTextViewHolder, and codes 1 and 2 get
    // the image layout with a MoreImageViewHolder.
    if (view == null) {
      switch (MoreActivity.menuIds[position]) {
        default:
          break;

        case 0:
          textHolder = new MoreTextViewHolder(activity);
          view = inflater.inflate(R.layout.more_item_text_only, null);
          textHolder.titleView = (TextView) view.findViewById(R.id.title);
          view.setTag(textHolder);
          break;

        case 2:
        case 1:
          imageHolder = new MoreImageViewHolder(activity);
          view = inflater.inflate(R.layout.more_item_text_image, null);
          imageHolder.titleView = (TextView) view.findViewById(R.id.title);
          imageHolder.iconView = (ImageView) view.findViewById(R.id.more_forward);
          view.setTag(imageHolder);
          break;
      }
    } else {
      // These casts rely on getItemViewType. A recycled row comes back only for a position of the
      // same type, so code 0 rows carry a MoreTextViewHolder and code 1 and 2 rows carry a
      // MoreImageViewHolder.
      switch (MoreActivity.menuIds[position]) {
        default:
          break;

        case 0:
          imageHolder = null;
          textHolder = (MoreTextViewHolder) view.getTag();
          break;

        case 2:
          textHolder = null;
          imageHolder = (MoreImageViewHolder) view.getTag();
          break;

        case 1:
          textHolder = null;
          imageHolder = (MoreImageViewHolder) view.getTag();
          break;
      }
    }
    // The title is set on every bind, new or reused, so a recycled row shows the text of its new
    // position.
    switch (MoreActivity.menuIds[position]) {
      default:
        break;

      case 0:
        textHolder.titleView.setText(R.string.update_version_title);
        break;

      case 1:
        imageHolder.titleView.setText(R.string.help);
        break;

      case 2:
        imageHolder.titleView.setText(R.string.feedback);
        break;
    }
    return view;
  }
}
