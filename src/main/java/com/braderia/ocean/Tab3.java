/*
 * Preference screen inflated from the tab3_select_photos resource, with no behavior of its own.
 */
package com.braderia.ocean;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Tab3 extends PreferenceActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.tab3_select_photos);
	}

}
