/*
 * Runnable, posted by ThumbnailLoader, that sets the loaded bitmap as the activity's cover image.
 */
package cn.dradaria.dlna.ui;

import android.graphics.Bitmap;

final class ThumbnailUpdater implements Runnable {
  final Bitmap thumbnail;
  final ThumbnailLoader loader;

  ThumbnailUpdater(ThumbnailLoader loader, Bitmap bitmap) {
    this.loader = loader;
    this.thumbnail = bitmap;
  }

  @Override
  public final void run() {
    this.loader.activity.coverView.setImageBitmap(this.thumbnail);
  }
}
