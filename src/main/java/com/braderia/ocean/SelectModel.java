/*
 * Offers four models as tabs, each hosting a model activity, switched by four radio buttons tagged
 * radio_button0 to radio_button3. The choice is remembered as Oceanmodel (model1 to model4) in the
 * "base64" preferences. onCreate builds the intents, binds the buttons, adds the tabs, then
 * restores the saved tab and checks the matching button. Checking a button saves its model and
 * switches the tab by tag. A missing or unknown saved value leaves the first tab current.
 */
package com.braderia.ocean;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.braderia.ocean.ads.AdBanner;

public class SelectModel extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	RadioGroup radioGroup;
	RadioButton[] radioButtons;
	TabHost tabHost;
	Intent model1Intent, model2Intent, model3Intent, model4Intent;
	SharedPreferences preferences;
	String selectedModel = null;

	/**
	 * The tab tags tab0 to tab3 follow the order of the intents and the indexes that onCreate and
	 * onCheckedChanged use. Clearing first keeps a repeated call from adding the tabs twice.
	 */
	private void setupTabs() {
		tabHost.clearAllTabs();

		tabHost.addTab(tabHost.newTabSpec("tab0").setIndicator("tab")
				.setContent(model1Intent));
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab")
				.setContent(model2Intent));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab")
				.setContent(model3Intent));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab")
				.setContent(model4Intent));
	}

	private void bindRadioButtons() {
		// Buttons are found by tag inside the radio group, so each tag must exist in the layout or
		// setting the listener throws.
		radioButtons = new RadioButton[5];
		for (int i = 0; i < 4; i++) {
			radioButtons[i] = (RadioButton) radioGroup
					.findViewWithTag("radio_button" + i);
			radioButtons[i].setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		SharedPreferences.Editor editor;
		// Uncheck events are ignored, so only the newly checked button saves and switches.
		if (isChecked && tabHost != null) {
			if (button == radioButtons[0]) {
				editor = preferences.edit();
				selectedModel = "model1";
				editor.putString("Oceanmodel", selectedModel);
				editor.commit();
				tabHost.setCurrentTabByTag("tab0");
			} else if (button == radioButtons[1]) {
				editor = preferences.edit();
				selectedModel = "model2";
				editor.putString("Oceanmodel", selectedModel);
				editor.commit();
				tabHost.setCurrentTabByTag("tab1");
			} else if (button == radioButtons[2]) {
				editor = preferences.edit();
				selectedModel = "model3";
				editor.putString("Oceanmodel", selectedModel);
				editor.commit();
				tabHost.setCurrentTabByTag("tab2");
			} else if (button == radioButtons[3]) {
				editor = preferences.edit();
				selectedModel = "model4";
				editor.putString("Oceanmodel", selectedModel);
				editor.commit();
				tabHost.setCurrentTabByTag("tab3");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_model);
		this.tabHost = getTabHost();
		this.radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		this.model1Intent = new Intent(this, Model1.class);
		this.model2Intent = new Intent(this, Model2.class);
		this.model3Intent = new Intent(this, Model3.class);
		this.model4Intent = new Intent(this, Model4.class);
		bindRadioButtons();
		setupTabs();
		// Must be loaded before the setChecked call below, since that can fire onCheckedChanged,
		// which writes through it.
		this.preferences = getSharedPreferences("base64", MODE_PRIVATE);

		String model = preferences.getString("Oceanmodel", "");
		if("model1".equals(model)){
			tabHost.setCurrentTab(0);
		}else if("model2".equals(model)){
			tabHost.setCurrentTab(1);
		}else if("model3".equals(model)){
			tabHost.setCurrentTab(2);
		}else if("model4".equals(model)){
			tabHost.setCurrentTab(3);
		}
		// Example: with nothing saved the current tab stays 0, so button 0 is checked and, if it
		// was not checked already, model1 is written back.
		radioButtons[tabHost.getCurrentTab()].setChecked(true);
		
		LinearLayout banner = (LinearLayout) this.findViewById(R.id.selectmodelparent);
		AdBanner.setupBanner(SelectModel.this, banner);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
