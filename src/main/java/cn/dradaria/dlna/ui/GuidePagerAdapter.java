/*
 * Pages through GuideActivity.pages, a list of views. instantiateItem adds the view at a position
 * to the pager and returns that same view as the page key, so isViewFromObject can match pages by
 * identity. destroyItem later removes that view again.
 */
package cn.dradaria.dlna.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePagerAdapter extends PagerAdapter {
  final GuideActivity activity;

  GuidePagerAdapter(GuideActivity activity) {
    this.activity = activity;
  }

  public final void destroyItem(View view, int position, Object object) {
    ((ViewPager) view).removeView((View) activity.pages.get(position));
  }

  public final void finishUpdate(View view) {}

  public final int getCount() {
    // A page list that is still null counts as zero pages, so the pager shows nothing instead of
    // reading a missing list.
    return this.activity.pages != null ? this.activity.pages.size() : 0;
  }

  public final Object instantiateItem(View view, int position) {
    ((ViewPager) view).addView((View) this.activity.pages.get(position), 0);
    return this.activity.pages.get(position);
  }

  public final boolean isViewFromObject(View view, Object obj) {
    return view == obj;
  }

  public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {}

  public final Parcelable saveState() {
    return null;
  }

  public final void startUpdate(View view) {}
}
