package com.iflytek.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system's build.prop, read once when the instance is made.
 */
public class BuildProperties {

	private static final String BUILD_PROP = "/system/build.prop";

	private final Properties mProperties;

	private BuildProperties() throws IOException {
		mProperties = new Properties();
		InputStream is = new FileInputStream(new File(BUILD_PROP));
		try {
			mProperties.load(is);
		} finally {
			FileHelper.closeInputStreamSilent(is);
		}
	}

	/**
	 * Throws IOException when the file can't be read.
	 */
	public static BuildProperties newInstance() throws IOException {
		return new BuildProperties();
	}

	/**
	 * The value of the key, or null when it is not set.
	 */
	public String getProperty(String name) {
		return mProperties.getProperty(name);
	}
}
