/*
 * Shows four photo tabs hosting Tab0 to Tab3, switched by radio buttons tagged radio_button0 to
 * radio_button3. The chosen tab tag is kept under Oceantab in the "base64" preferences. onCreate
 * adds the tabs, restores the saved tab and checks its button. Each check saves the tab and sets
 * isTabChanged to the string "true".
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

public class SelectPhotos extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	RadioGroup radioGroup;
	RadioButton[] radioButtons;
	TabHost tabHost;
	Intent tab0Intent, tab1Intent, tab2Intent,tab3Intent;
	SharedPreferences preferences;

	private void setupTabs() {

		tabHost.clearAllTabs();

		tabHost.addTab(tabHost.newTabSpec("tab0").setIndicator("tab")
				.setContent(tab0Intent));
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab")
				.setContent(tab1Intent));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab")
				.setContent(tab2Intent));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab")
				.setContent(tab3Intent));

	}

	private void bindRadioButtons() {
		radioButtons = new RadioButton[5];
		for (int i = 0; i < 4; i++) {
			radioButtons[i] = (RadioButton) radioGroup
					.findViewWithTag("radio_button" + i);
			radioButtons[i].setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		String tab = null;
		// An editor is made for every event but is only committed for checks.
		SharedPreferences.Editor editor = preferences.edit();
		// check inTab press and not check uncheck event
		if (isChecked && tabHost != null) {
			
			if (button == radioButtons[0]) {
				tab = "tab0";
				tabHost.setCurrentTabByTag(tab);
			} else if (button == radioButtons[1]) {
				tab = "tab1";
				tabHost.setCurrentTabByTag(tab);
			} else if (button == radioButtons[2]) {
				tab = "tab2";
				tabHost.setCurrentTabByTag(tab);
			} else if (button == radioButtons[3]) {
				tab = "tab3";
				tabHost.setCurrentTabByTag(tab);
			}
			// tab is non-null only when the button is one of the four bound ones.
			editor.putString("Oceantab", tab);
			if(tab.equals("tab0")){
				System.out.println("---in tab0");
			}
			// Set on every check, including the one onCreate triggers when it checks the restored
			// button, even if the tab did not change.
			editor.putString("isTabChanged", "true");
			editor.commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_photos);

		this.tabHost = getTabHost();
		this.radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		this.tab0Intent = new Intent(this, Tab0.class);
		this.tab1Intent = new Intent(this, Tab1.class);
		this.tab2Intent = new Intent(this, Tab2.class);
		this.tab3Intent = new Intent(this, Tab3.class);
		bindRadioButtons();
		setupTabs();
		// Loaded before the setChecked call below, which may fire onCheckedChanged; that handler
		// uses preferences straight away.
		this.preferences = getSharedPreferences("base64", MODE_PRIVATE);

		String tab = preferences.getString("Oceantab", "");
		if("tab0".equals(tab)){
			tabHost.setCurrentTab(0);
		}else if("tab1".equals(tab)){
			tabHost.setCurrentTab(1);
		}else if("tab2".equals(tab)){
			tabHost.setCurrentTab(2);
		}else if("tab3".equals(tab)){
			tabHost.setCurrentTab(3);
		}
		
		// Example: an Oceantab of tab2 makes tab 2 current and checks button 2, while an empty or
		// unknown value keeps tab 0.
		radioButtons[tabHost.getCurrentTab()].setChecked(true);
		
		LinearLayout banner = (LinearLayout) this.findViewById(R.id.selectphotosparent);
		AdBanner.setupBanner(SelectPhotos.this, banner);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
