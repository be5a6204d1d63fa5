/*
 * Settings for PageIndicatorView: page count, selected index and two image resources.
 */
package cn.dradaria.dlna.ui.common;

public final class PageIndicatorConfig {

	public int pageCount;
	public int currentIndex; 
	public int normalIndicatorRes; 
	public int currentIndicatorRes; 
}
