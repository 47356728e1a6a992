package com.valrenor.essential_tools_lite;

import java.io.File;
import java.io.FilenameFilter;

public class Mp3Filter implements FilenameFilter {
	/**
	 * Accepts only names ending in ".3gp", matched case-sensitively; dir is ignored.
	 */
	public boolean accept(File dir, String name) {// this method accept the path
													// where recorded files are
													// saved
		return (name.endsWith(".3gp"));// here we are going to get all the
										// recorded that are in 3gp format and
										// these will be accepted
	}

}
