/*
 * Callback interface with two no-argument hooks, one for refresh and one for loading more.
 */
package com.torrazo.xtreader.widget;

public interface IXListViewListener {
	public void onRefresh();

	public void onLoadMore();
}
