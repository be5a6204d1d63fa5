/*
 * Callback that gets a progress value; VerticalSeekBar calls it on each touch-driven change.
 */
package cn.dradaria.dlna.ui.common;

public interface ProgressListener {
	void notifyProgress(int val);
}
