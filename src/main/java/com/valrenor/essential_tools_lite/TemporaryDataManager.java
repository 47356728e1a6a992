package com.valrenor.essential_tools_lite;

import android.content.Context;

/**
 * The same key/value store as DataManager, under the name the camera, recorder and widget use.
 */
public class TemporaryDataManager extends DataManager {

	public TemporaryDataManager(Context context) {
		super(context);
	}
}
