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

  private LayoutInflater inflater;

  public MoreAdapter(MoreActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
    inflater = LayoutInflater.from(this.context);
  }

  public final int getCount() {
    return MoreActivity.menuIds.length;
  }

  public final Object getItem(int i) {
    // The item is the boxed position itself.
    return i;
  }

  public final long getItemId(int i) {
    return i;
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
  public final int getItemViewType(int i) {
    return MoreActivity.menuIds[i] == 0 ? 0 : 1;
  }

  public final View getView(int i, View view, ViewGroup viewgroup) {
    MoreTextViewHolder moretextviewholder = null;
    MoreImageViewHolder moreimageviewholder = null;
    // A new view gets the holder matching its option's layout; a reused view reads its holder from
    // the tag.
    if (view == null) {
      switch (MoreActivity.menuIds[i]) {
        default:
          break;

        case 0:
          MoreTextViewHolder moretextviewholder1 = new MoreTextViewHolder(activity);
          view = inflater.inflate(R.layout.more_item_text_only, null);
          moretextviewholder1.titleView = (TextView) view.findViewById(R.id.title);
          view.setTag(moretextviewholder1);
          moretextviewholder = moretextviewholder1;
          break;

        case 2:
        case 1:
          moreimageviewholder = new MoreImageViewHolder(activity);
          view = inflater.inflate(R.layout.more_item_text_image, null);
          moreimageviewholder.titleView = (TextView) view.findViewById(R.id.title);
          moreimageviewholder.iconView = (ImageView) view.findViewById(R.id.more_forward);
          view.setTag(moreimageviewholder);
          break;
      }
    } else {
      // Codes 1 and 2 share the image holder; only code 0 uses the text holder.
      switch (MoreActivity.menuIds[i]) {
        default:
          break;

        case 0:
          moreimageviewholder = null;
          moretextviewholder = (MoreTextViewHolder) view.getTag();
          break;

        case 2:
          moretextviewholder = null;
          moreimageviewholder = (MoreImageViewHolder) view.getTag();
          break;

        case 1:
          moretextviewholder = null;
          moreimageviewholder = (MoreImageViewHolder) view.getTag();
          break;
      }
    }
    // Titles are set after the holder is found, so new and recycled rows both get the text for
    // their code.
    switch (MoreActivity.menuIds[i]) {
      default:
        break;

      case 0:
        moretextviewholder.titleView.setText(R.string.update_version_title);
        break;

      case 1:
        moreimageviewholder.titleView.setText(R.string.help);
        break;

      case 2:
        moreimageviewholder.titleView.setText(R.string.feedback);
        break;
    }
    return view;
  }
}
