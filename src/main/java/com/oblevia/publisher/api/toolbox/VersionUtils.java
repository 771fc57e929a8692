/*
 * Reads the publisher version from a version.properties resource found relative to the given
 * class.
 */
package com.oblevia.publisher.api.toolbox;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public final class VersionUtils {

	private static final String VERSION_PROPERTIES = "version.properties";

	private VersionUtils() {
	}

	public static String getPublisherVersion(Class<?> clazz) {
		Properties propVersion = new Properties();
		// The relative name resolves against the class's package; the stream is closed in finally
		// whether loading succeeds or fails.
		InputStream propVersionStream = clazz.getResourceAsStream(VERSION_PROPERTIES);

		try {
			propVersion.load(propVersionStream);
		} catch (IOException e) {
			throw new RuntimeException("Version property file " + "not found ", e);
		} finally {
			IOUtils.closeQuietly(propVersionStream);
		}
		// Yields null when the file has no publisher.version key.
		return propVersion.getProperty("publisher.version");
	}
}
