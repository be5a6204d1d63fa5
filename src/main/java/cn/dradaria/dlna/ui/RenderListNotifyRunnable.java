/*
 * Tells the current render adapter that its data changed, so the renderer list redraws.
 */
package cn.dradaria.dlna.ui;

final class RenderListNotifyRunnable implements Runnable {
  final RenderListActivity activity;

  RenderListNotifyRunnable(RenderListActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    activity.renderAdapter.notifyDataSetChanged();
  }
}
