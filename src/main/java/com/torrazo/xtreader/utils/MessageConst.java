/*
 * Integer codes placed in Message.what; UpdateManager's download thread sends MSG_DOWNLOAD,
 * MSG_STOP and MSG_COMPLETE, and its handler switches on them, so each value must stay distinct.
 */
package com.torrazo.xtreader.utils;

public class MessageConst {

	/**
	 * 开始下载的状态
	 */
	public static final int MSG_START = 0;

	/**
	 * 停止下载的状态
	 */
	public static final int MSG_STOP = 1;

	/**
	 * 数据异常的加载消息
	 */
	public static final int MSG_REFRESH = 2;

	/**
	 * 首次加载数据的消息
	 */
	public static final int MSG_LOAD = 3;

	/**
	 * 广告轮播的消息
	 */
	public static final int MSG_SLIDE = 4;

	/**
	 * 下载进度更新的消息
	 */
	public static final int MSG_DOWNLOAD = 5;

	/**
	 * 文件安装完成的消息
	 */
	public static final int MSG_COMPLETE = 6;

	/**
	 * 通用消息标号起始位置
	 */
	public static final int MSG_CUSTOME = 1000;

}
