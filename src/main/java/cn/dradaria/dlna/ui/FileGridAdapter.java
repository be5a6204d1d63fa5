/*
 * Grid adapter over the activity's shared items list, with each position used as its item id.
 * getView builds one cell per position and shows a media-type icon for a file or folder. It then
 * attaches a click listener that hands the file, or the folder, back to the activity to open.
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
import cn.dradaria.dlna.item.MediaType;

final class FileGridAdapter extends BaseAdapter {
	
	final FileListActivity activity;

	public FileGridAdapter(FileListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final int getCount() {
		return activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MediaItem item = activity.items.get(position);
		FileItemHolder viewHolder;
		// Image files get the layout without a name view, so nameView stays null and the title is
		// skipped below. Every other item, folders included, gets the named layout. A new view and
		// holder are made on each call instead of reusing convertView.
		if (item.getKind() == ItemKind.File && ((FileItem)item).getMediaType()==MediaType.Image){
			viewHolder = new FileItemHolder(activity);
			convertView = LayoutInflater.from(activity).inflate(R.layout.grid_file_item_no_name, null);
			viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.grid_file_thumb);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = new FileItemHolder(activity);
			convertView = LayoutInflater.from(activity).inflate(R.layout.grid_file_item, null);
			viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.grid_file_thumb);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.grid_file_name);
			convertView.setTag(viewHolder);
		}
		if(viewHolder.nameView!=null){
			viewHolder.nameView.setText(item.getTitle());
		}

		if (item.getKind() == ItemKind.File) { // FILE

			FileItem file = (FileItem) item;

			int icon = -1;

			switch (file.getMediaType()) {
			case Image:
				icon = R.drawable.ic_image;
				break;
			case Audio:
				icon = R.drawable.ic_audio;
				break;
			case Video:
				icon = R.drawable.ic_video;
				break;
			}
			// File icons are cropped to fill the cell, while folder icons below are fitted whole.
			viewHolder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.thumbView.setImageResource(icon);

			// The listener keeps this position, and the activity receives it together with the
			// whole items list.
			convertView.setOnClickListener(new FileGridClickListener(this,file, position));

		} else { // FOLDER
			int iconRes = -1;
			// The folder icon follows the folder's media type, and Unknown gets the plain folder
			// icon.
			switch (item.getMediaType()) {
			case Image:
				iconRes = R.drawable.image_folder_normal;
				break;
			case Audio:
				iconRes = R.drawable.audio_folder_normal;
				break;
			case Video:
				iconRes = R.drawable.video_folder_normal;
				break;
			case Unknown:
				iconRes = R.drawable.ic_folder;
				break;
			}
			viewHolder.thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The folder title is kept as the thumbnail view's tag.
			viewHolder.thumbView.setTag(item.getTitle());
			viewHolder.thumbView.setImageResource(iconRes);
			convertView.setOnClickListener(new FolderGridClickListener(this,item, position));
		}

		return convertView;
	}

}
