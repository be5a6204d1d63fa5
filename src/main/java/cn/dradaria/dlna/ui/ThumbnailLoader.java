/*
 * Runnable that loads the mini thumbnail of a local video by its MediaStore id, logs how long the
 * load took, and posts the bitmap to the activity handler to be shown as the cover.
 */
package cn.dradaria.dlna.ui;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

final class ThumbnailLoader implements Runnable {
  final long videoId;
  final AVsPlayActivity activity;

  ThumbnailLoader(AVsPlayActivity activity, long videoId) {
    this.activity = activity;
    this.videoId = videoId;
  }

  @Override
  public final void run() {
    long startTime = SystemClock.uptimeMillis();
    // The call blocks until the thumbnail is decoded.
    Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(this.activity.getContentResolver(), this.videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
    long timeUsed = SystemClock.uptimeMillis() - startTime;

    Log.v(AVsPlayActivity.TAG, "Load video thumbnail, use " + timeUsed + " ms");
    // A null result leaves the cover unchanged, and nothing is posted.
    if (thumbnail != null) {
      // The cover view is set through the handler, not from within this runnable.
      this.activity.handler.post(new ThumbnailUpdater(this, thumbnail));
    }
  }
}
