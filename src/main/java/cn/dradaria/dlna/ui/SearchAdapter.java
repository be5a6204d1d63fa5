/*
 * Adapter for search results that reads every row straight from SearchActivity.items. Each row
 * reuses a SearchItemViewHolder kept in the view's tag. File items get an icon and details chosen
 * by media type, plus a click listener that opens the file. Other items get a blank thumbnail,
 * hidden details and no click handler.
 */
package cn.dradaria.dlna.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.item.FileItem;
import cn.dradaria.dlna.item.ItemKind;
import cn.dradaria.dlna.item.MediaItem;
import cn.dradaria.dlna.util.DlnaUtils;

final class SearchAdapter extends BaseAdapter {

    /**
     * The count, the items and the rows all come from this activity's items list, so the adapter
     * keeps no list of its own.
     */
    final SearchActivity activity;

    public SearchAdapter(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.activity.items.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.activity.items.get(index);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int pos, View view, ViewGroup parent) {
        SearchItemViewHolder holder = null;
        // Only a new row is inflated and has its child views looked up. A recycled row takes its
        // holder from the tag.
        if (view == null) {
            holder = new SearchItemViewHolder(this.activity);
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            view = inflater.inflate(R.layout.list_file_item, null);

            holder.thumbnail = (ImageView) view.findViewById(R.id.list_file_thumbnail);
            holder.name = (TextView) view.findViewById(R.id.list_file_name);
            holder.info1 = (TextView) view.findViewById(R.id.list_file_info1);
            holder.info2 = (TextView) view.findViewById(R.id.list_file_info2);
            holder.duration = (TextView) view.findViewById(R.id.list_file_duration);
            view.setTag(holder);
        } else {
            holder = (SearchItemViewHolder) view.getTag();
        }
        // Every element must be a MediaItem, and its kind then decides whether it is cast to
        // FileItem.
        MediaItem item = (MediaItem) this.activity.items.get(pos);

        holder.name.setText(item.getTitle());
        // Only file items are bound as clickable rows. The else branch resets everything that a
        // file row sets.
        if (item.getKind() == ItemKind.File) {
            // The value stays -1 for a media type outside the three cases below.
            int id = -1;
            FileItem file = (FileItem) item;
            switch (file.getMediaType()) {
                case Image:
                    id = R.drawable.ic_image;
                    // The info and duration views may be absent from the inflated layout, so each
                    // one is null-checked before use.
                    if (holder.info1 != null) {
                        // Images show the formatted size in info1 and the date in info2. The
                        // duration is hidden.
                        holder.info1.setVisibility(View.VISIBLE);

                        holder.info1.setText(DlnaUtils.formatFileSize(file.getSize()));
                    }
                    if (holder.info2 != null) {
                        holder.info2.setVisibility(View.VISIBLE);
                        // The date is shown exactly as the item returns it, with no formatting
                        // here.
                        holder.info2.setText(file.getDate());
                    }
                    if (holder.duration != null) {
                        holder.duration.setVisibility(View.GONE);
                    }
                    break;
                case Audio:
                    // Audio shows the artist, then the size, then the duration.
                    id = R.drawable.ic_audio;
                    if (holder.info1 != null) {
                        holder.info1.setVisibility(View.VISIBLE);
                        // Artist text takes the info1 slot that images use for size, so each case
                        // sets every view it touches.
                        holder.info1.setText(file.getArtist());
                    }
                    if (holder.info2 != null) {
                        holder.info2.setVisibility(View.VISIBLE);
                        holder.info2.setText(DlnaUtils.formatFileSize(file.getSize()));
                    }
                    if (holder.duration != null) {
                        holder.duration.setVisibility(View.VISIBLE);
                        holder.duration.setText(DlnaUtils.formatDuration(this.activity, file.getDuration()));
                    }
                    break;
                case Video:
                    // Video shows the size and the duration. info2 is hidden.
                    id = R.drawable.ic_video;
                    if (holder.info1 != null) {
                        holder.info1.setVisibility(View.VISIBLE);
                        holder.info1.setText(DlnaUtils.formatFileSize(file.getSize()));
                    }
                    if (holder.info2 != null) {
                        // Hidden explicitly because a recycled image or audio row may have left it
                        // visible.
                        holder.info2.setVisibility(View.GONE);
                    }
                    if (holder.duration != null) {
                        holder.duration.setVisibility(View.VISIBLE);
                        holder.duration.setText(DlnaUtils.formatDuration(this.activity, file.getDuration()));
                    }
                    break;
                default:
                    break;
            }
            // This runs for every file row, so a recycled row never keeps the icon of the previous
            // file.
            holder.thumbnail.setImageResource(id);
            //点击播放文件
            view.setOnClickListener(new FileItemClickListener(this, file, pos));
        } else {
            // A recycled row may still hold a file's icon, details and click handler.
            holder.thumbnail.setImageDrawable(null);
            // Each detail view that exists is hidden, so nothing from an earlier file row stays on
            // screen.
            for (View info : new View[] { holder.info1, holder.info2, holder.duration }) {
                if (info != null) {
                    info.setVisibility(View.GONE);
                }
            }
            view.setOnClickListener(null);
        }
        return view;
    }
}
