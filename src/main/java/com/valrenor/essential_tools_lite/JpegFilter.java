/*
 * Accepts only names ending in lowercase ".jpg"; ".JPG" and ".jpeg" names are rejected.
 */
package com.valrenor.essential_tools_lite;

import java.io.File;
import java.io.FilenameFilter;

public class JpegFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		if (name.endsWith(".jpg")) {
			return (true);
		}
		return (false);
	}
}
