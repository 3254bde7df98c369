/*
 * Plain data for one choice: an id, a display name, drawable names for two states, and mSelect,
 * which is true by default.
 */
package com.iflytek.ui.comment;

/**
 * select item 数据
 * 
 */
public class CommentSelectItem
{

    public String mId;

    public String mName;

    public String mSelectPic;

    public String mUnSelectPic;

    public boolean mSelect = true;

}
