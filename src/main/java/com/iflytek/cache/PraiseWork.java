package com.iflytek.cache;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ids of the works the user has praised, kept in the permanent cache.
 */
public class PraiseWork implements Serializable {
	/**
	 * Fixed so that copies already in the cache still deserialize after the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;

	public ArrayList<String> mPraiseWorkIds = new ArrayList<String>();
}
