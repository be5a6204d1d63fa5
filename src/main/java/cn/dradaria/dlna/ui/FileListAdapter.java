/*
 * List adapter over the activity's shared items list, using positions as ids. Each call builds a
 * fresh row. A file row shows its title, a type icon and type-specific details, and its click
 * opens the file through the activity. A folder row shows its title, a type icon and a subtitle,
 * which is either a path built from the activity's folder stack or the folder's parent id. Its
 * click goes to a separate folder listener.
 */
package cn.dradaria.dlna.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.item.FileItem;
import cn.dradaria.dlna.item.FolderItem;
import cn.dradaria.dlna.item.ItemKind;
import cn.dradaria.dlna.item.ItemOrigin;
import cn.dradaria.dlna.item.MediaItem;
import cn.dradaria.dlna.util.DlnaUtils;

import java.io.File;

final class FileListAdapter extends BaseAdapter {
	
	final FileListActivity activity;
	
	public FileListAdapter(FileListActivity activity){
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
		View view = null;
		// Files and folders use different layouts and holder classes, and a new row is inflated on
		// every call.
		if (item.getKind() == ItemKind.File) {
			FileListDetailViewHolder viewHolder = new FileListDetailViewHolder(activity);
			view = LayoutInflater.from(activity).inflate(R.layout.list_file_item, null);

			viewHolder.thumbView = (ImageView) view.findViewById(R.id.list_file_thumbnail);
			viewHolder.nameView = (TextView) view.findViewById(R.id.list_file_name);
			viewHolder.info1 = (TextView) view.findViewById(R.id.list_file_info1);
			viewHolder.info2 = (TextView) view.findViewById(R.id.list_file_info2);
			viewHolder.duration = (TextView) view.findViewById(R.id.list_file_duration);
			view.setTag(viewHolder);

			FileItem fileItem = (FileItem)item;
			// The title is set before the switch, so it appears whatever the media type.
			viewHolder.nameView.setText(fileItem.getTitle());

			int icon = -1;
			// Each media type fills a different set of info views. Image rows get size and
			// date; audio gets artist, size and duration; video gets size and duration and leaves
			// info2 untouched. The null checks let a layout leave any of these views out.
			switch (fileItem.getMediaType()) {
			case Image:
				icon = R.drawable.ic_image_list;
				if (viewHolder.info1 != null) {
					viewHolder.info1.setVisibility(View.VISIBLE);
					viewHolder.info1.setText(DlnaUtils.formatFileSize(fileItem.getSize()));
				}
				if (viewHolder.info2 != null) {
					viewHolder.info2.setVisibility(View.VISIBLE);
					viewHolder.info2.setText((fileItem.getDate()));
				}
				break;
			case Audio:
				icon = R.drawable.ic_audio;
				if (viewHolder.info1 != null) {
					viewHolder.info1.setVisibility(View.VISIBLE);
					viewHolder.info1.setText((fileItem.getArtist()));
				}
				if (viewHolder.info2 != null) {
					viewHolder.info2.setVisibility(View.VISIBLE);
					viewHolder.info2.setText(DlnaUtils.formatFileSize(fileItem.getSize()));
				}
				if (viewHolder.duration != null) {
					viewHolder.duration.setVisibility(View.VISIBLE);
					viewHolder.duration.setText(DlnaUtils.formatDuration(activity, fileItem.getDuration()));
				}
				break;
			case Video:
				icon = R.drawable.ic_video;
				if (viewHolder.info1 != null) {
					viewHolder.info1.setVisibility(View.VISIBLE);
					viewHolder.info1.setText(DlnaUtils.formatFileSize(fileItem.getSize()));
				}
				if (viewHolder.duration != null) {
					viewHolder.duration.setVisibility(View.VISIBLE);
					viewHolder.duration.setText(DlnaUtils.formatDuration(activity, fileItem.getDuration()));
				}
				break;
			}

			// Only this thumbView is dereferenced without a null check, so the file layout must
			// contain list_file_thumbnail.
			viewHolder.thumbView.setImageResource(icon);

			// The listener keeps the row position, so the activity receives an index into items
			// along with the list itself.
			view.setOnClickListener(new FileListClickListener(this, fileItem, position));

		} else { // FOLDER

			int iconRes = -1;
			FileListIconViewHolder viewHolder = new FileListIconViewHolder(activity);
			view = LayoutInflater.from(activity).inflate(R.layout.list_folder_item, null);
			viewHolder.iconView = (ImageView) view.findViewById(R.id.list_folder_thumbnail);
			viewHolder.titleView = (TextView) view.findViewById(R.id.list_folder_name);
			viewHolder.subtitleView = (TextView) view.findViewById(R.id.list_folder_info);
			view.setTag(viewHolder);
			
			// The icon choice matches the grid adapter: one icon per media type, and the plain
			// folder icon for Unknown.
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
			
			// The cast requires every non-file item to be a FolderItem.
			FolderItem folder = (FolderItem)item;
			viewHolder.titleView.setText(folder.getTitle());
			
			// For a media server folder with a non-empty stack, the subtitle is the stack's folder
			// names followed by this folder's title, each prefixed with the file separator.
			// Example: stack names Music and Rock and the title Live give /Music/Rock/Live on
			// Android. With an empty stack, or a folder from another origin, the parent id is
			// shown.
			if (folder.getOrigin() == ItemOrigin.MediaServer) {
				StringBuilder stringBuilder = new StringBuilder();
				if (activity.folderStack.size() > 0) {
					Bundle bundle = null;
					// Entries are read from index 0 upward, and each bundle's folder-name value is
					// appended.
					for (int i = 0; i < activity.folderStack.size(); i++) {
						bundle = activity.folderStack.get(i);
						stringBuilder.append(File.separator).append(bundle.get("folder-name"));
					}
					stringBuilder.append(File.separator).append(folder.getTitle());

					viewHolder.subtitleView.setText(stringBuilder.toString());
				} else {
					viewHolder.subtitleView.setText(folder.getParentId());
				}
			} else {
				
				viewHolder.subtitleView.setText(folder.getParentId());
			}
			// The folder title is kept as the icon view's tag.
			viewHolder.iconView.setTag(folder.getTitle());
			viewHolder.iconView.setImageResource(iconRes);
			
			// Folder clicks use a different listener class from file clicks and pass the item and
			// its position.
			view.setOnClickListener(new FileListItemClickListener(this, item, position));
		}

		return view;
	}
}
