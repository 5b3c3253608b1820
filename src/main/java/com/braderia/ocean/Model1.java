/*
 * Only shows the model1_select_model layout; the activity adds no behaviour beyond inflating it.
 */
package com.braderia.ocean;

import android.app.Activity;
import android.os.Bundle;

public class Model1 extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.model1_select_model);
		
	}
}
