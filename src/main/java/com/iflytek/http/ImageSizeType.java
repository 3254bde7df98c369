/*
 * String keys naming image size types: the normal title size and the normal and medium icon sizes.
 */
package com.iflytek.http;

/**
 * 图片尺寸类型列表
 */
public class ImageSizeType {

	public static final String IMAGE_TYPE_TITLE_NORMAL = "title_normal" ;
	public static final String IMAGE_TYPE_ICON_NORMAL = "icon_normal" ;
	public static final String IMAGE_TYPE_ICON_MEDIUM = "icon_medium" ;
}
