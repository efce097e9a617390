/*
 * Defines four constant action strings; two use a package-style prefix and two are bare lowercase
 * keys, so matching code must use these constants exactly.
 */
package com.torrazo.xtreader;

public class UserActions {
	// 开始下载
	public static final String ACTION_START_DOWNLOAD = "com.torrazo.startdownload";
	// 已下载完毕
	public static final String ACTION_HAS_DOWNLOAD = "com.torrazo.hasdownload";
	//选择标签后，在分类详情界面，隐藏标签
	public static final String ACTION_CLASSIFY_DETAIL_TAG_HIDE = "action_classify_detail_tag_hide";
	//取消标签选择后，在分类详情界面，显示标签
	public static final String ACTION_CLASSIFY_DETAIL_TAG_SHOW = "action_classify_detail_tag_show";
}
