package cn.dradaria.dlna.ui;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Loads the local video thumbnail for the given id and logs how long the load took.
 */
final class ThumbnailLoader implements Runnable {
  final long videoId;
  final AVsPlayActivity activity;

  ThumbnailLoader(AVsPlayActivity paramAVsPlayActivity, long paramLong) {
    this.activity = paramAVsPlayActivity;
    this.videoId = paramLong;
  }

  @Override
  public final void run() {
    long startTime = SystemClock.uptimeMillis();
    // Kind 1 is MediaStore MINI_KIND. The call blocks until the thumbnail is decoded.
    Bitmap localBitmap = MediaStore.Video.Thumbnails.getThumbnail(this.activity.getContentResolver(), this.videoId, 1, null);
    long timeUsed = SystemClock.uptimeMillis() - startTime;

    Log.v(AVsPlayActivity.TAG, "Load video thumbnail, use " + timeUsed + " ms");
    // With no bitmap the cover is left as it is. Otherwise the view update is posted to the
    // activity handler's thread.
    if (localBitmap != null) {
      this.activity.handler.post(new ThumbnailUpdater(this, localBitmap));
    }
  }
}
