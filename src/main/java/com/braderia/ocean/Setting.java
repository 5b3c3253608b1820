/*
 * Preference screen that mirrors its settings into the "base64" preferences under Ocean-prefixed
 * keys. On create it loads the preferences defined in the layout, starts loading an interstitial
 * ad, shows a full-screen ad and registers itself on the two checkboxes and the Rotate list.
 * Checkbox changes are written at once. The Rotate value is only copied in onDestroy, which also
 * tries to show the interstitial.
 */
package com.braderia.ocean;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.appflood.AppFlood;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Setting extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private CheckBoxPreference showBgimagePref, seeThroughPref;
	private ListPreference rotatePref;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private InterstitialAd interstitialAd;
	
	private void loadInterstitialAd(){
		// init interstitial ad
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			AdRequest interstitialAdRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialAdRequest);
	}
	
	public void showInterstitialAd() {
		// Shows nothing if loading has not finished by the time this runs.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.setting);
		loadInterstitialAd();
		AppFlood.initialize(this, "YOUR_APPFLOOD_APP_ID", "YOUR_APPFLOOD_APP_SECRET", 159);
	    AppFlood.showFullScreen(this); 

		this.preferences = getSharedPreferences("base64", MODE_PRIVATE);
		this.editor = this.preferences.edit();

		this.showBgimagePref = (CheckBoxPreference) findPreference("showBgimage");
		this.seeThroughPref = (CheckBoxPreference) findPreference("seeThrough");
		this.rotatePref = (ListPreference) findPreference("Rotate");

		this.showBgimagePref.setOnPreferenceChangeListener(this);
		this.seeThroughPref.setOnPreferenceChangeListener(this);
		this.rotatePref.setOnPreferenceChangeListener(this);
		this.rotatePref.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false keeps the normal click handling, which opens the list dialog.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		this.preferences = getSharedPreferences("base64", MODE_PRIVATE);
		SharedPreferences.Editor editor = this.preferences.edit();
		if (preference == this.seeThroughPref) {
			// The change listener runs before the checkbox stores its new state, so the inverse of
			// isChecked is the value being set.
			editor.putBoolean("OceanseeThrough", !this.seeThroughPref.isChecked());
			editor.commit();
		} else if (preference == this.showBgimagePref) {
			editor.putBoolean("OceanshowBgimage", !this.showBgimagePref.isChecked());
			editor.commit();
		}
		// Returning true lets the framework keep the change in the preference's own storage.
		return true;
	}

	
	@Override
	public void onDestroy() {
		// Uses the editor made in onCreate, so the Rotate choice reaches OceanRotate only when the
		// screen is destroyed.
		String rotate = this.rotatePref.getValue();
		editor.putString("OceanRotate",rotate);
		editor.commit();
		System.out.println("onDestroy()Rotate value:"+rotate);
		AppFlood.destroy();
		showInterstitialAd();
		super.onDestroy();		
	};
	
	
}
