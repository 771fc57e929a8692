package com.oblevia.publisher.api.toolbox;

import java.io.File;

public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * Creates the directory, with its missing parents, when it does not exist yet, and returns it.
	 */
	public static File ensureDirectory(File directory) {
		// An existing directory is left untouched; the argument itself is returned.
		if (!directory.isDirectory()) {
			directory.mkdirs();
		}
		return directory;
	}
}
