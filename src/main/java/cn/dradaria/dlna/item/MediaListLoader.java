/*
 * Base for background loaders that build lists of media items, with a static factory choosing the
 * concrete loader by id. Starting forces a fresh load each time, stopping or resetting cancels a
 * load in flight, and loadInBackground returns whatever the subclass's loadItems builds.
 */
package cn.dradaria.dlna.item;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

public abstract class MediaListLoader extends AsyncTaskLoader {

	protected MediaListLoader(Context context) {
		super(context);
	}

	/**
	 * Id 0 builds a MediaLoader (local media) and 1 a FileListLoader (a server). Null args or any
	 * other id throws IllegalArgumentException.
	 */
	public static MediaListLoader createLoader(int loaderId, Context context,
			Bundle args) {
		MediaListLoader loader;

		if (args == null) {
			throw new IllegalArgumentException();
		} else {
			switch (loaderId) {
			case 0: {
				loader = new MediaLoader(context, args);
				break;
			}

			case 1: {
				loader = new FileListLoader(context, args);
				break;
			}

			default:
				throw new IllegalArgumentException();
			}
		}

		return loader;
	}

	protected abstract List loadItems();

	@Override
	public Object loadInBackground() {
		return loadItems();
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Reset reuses the stop path, so a pending load is cancelled here too.
		onStopLoading();
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// No result is cached, so each start reloads from scratch.
		forceLoad();
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		cancelLoad();
	}

}
