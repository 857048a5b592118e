/*
 * A preference screen for the live wallpaper, backed by the shared preferences file "LWPSettings",
 * with an ad banner above the list. caricaprefs checks each stored choice against its accepted
 * values and shows a readable summary for it through Sommario. When a preference changes,
 * onSharedPreferenceChanged copies the new value into a static field of SLWP and then calls
 * caricaprefs to redraw the summaries. The change listener is registered in onCreate and onResume.
 * It is removed just before TxRxSettings is opened and again in onDestroy.
 */
package com.solvovo.lwp.superwallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Settings extends  PreferenceActivity  implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * This one field is reused for each list preference in turn, since each use looks the
	 * preference up again by key.
	 */
	private ListPreference mListPreference;
	private CheckBoxPreference mCheckBoxPreference2;
	LinearLayout ADVIEW;
	AdRequest adRequest;

	public int duration;
	public Toast toast;
	public int width;
	public int height;

	public Context context;

	public SharedPreferences mPrefs;
	public AdView adview;

	@Override
	protected void onCreate(Bundle icicle) {
		 Toast.makeText(Settings.this, "Released by river_fox", Toast.LENGTH_LONG).show();		
			 
		super.onCreate(icicle);

		 
		 context = getApplicationContext();
		    CharSequence messaggio ="Sorry your Android version does not support this feature!!!";
		    duration = Toast.LENGTH_LONG;

		    // The toast is built once here so that the click handler for "txrxsettings" only has
		    // to show it.
		    toast = Toast.makeText(context, messaggio, duration);
		
		mPrefs = this.getSharedPreferences("LWPSettings",
				Context.MODE_PRIVATE);
		// The preference manager must use the same file name as mPrefs, and must be set before
		// addPreferencesFromResource. Otherwise the inflated preferences would read and write a
		// different file from the one caricaprefs reads.
		getPreferenceManager().setSharedPreferencesName("LWPSettings");

		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		setTheme(R.style.Theme_DarkText);
		addPreferencesFromResource(R.xml.appsettings1);
		setContentView(R.xml.main);
		Display display = getWindowManager().getDefaultDisplay(); 
		// This width is in pixels, and dividing it by the density gives dp. For example, 1280 px
		// at density 2.0 is 640 dp, which is not above 850, so the plain banner is chosen.
		width = display.getWidth();

		ADVIEW = (LinearLayout) findViewById(R.id.LaouytADV);
		// screens wider than 850 dp get the leaderboard banner
		if (width / getResources().getDisplayMetrics().density > 850)
			adview = new AdView(this, AdSize.IAB_LEADERBOARD, "YOUR_ADMOB_PUBLISHER_ID");
		else
		adview = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			ADVIEW.addView(adview);
		adRequest = new AdRequest();
		adRequest.setTesting(false);

		adview.loadAd(adRequest);
		
		getListView().setBackgroundColor(Color.BLUE);

		// This call must come after addPreferencesFromResource, because caricaprefs finds its
		// preferences by key in the inflated screen.
		caricaprefs();
		
		Button Bclose = (Button) findViewById(R.id.Btnsave);
		Bclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 
				Ritorna();
			}
		});

		Preference customPref = findPreference("txrxsettings");
		customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {

				// Only when SLWP.SdkVersion is above 7 does the data settings screen open; any
				// other value shows the prepared "not supported" toast.
				if (SLWP.SdkVersion > 7)
					TxRxActivity();
				else
				    toast.show();	
				
				
				// Returning true marks the click as handled.
				return true;
			}
		});
		// bind all preferences to OnSharedPreferenceChangeListener
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	/**
	 * Unregisters this screen as a preference listener before starting TxRxSettings, so changes
	 * made there are not handled here; onResume registers it again.
	 */
	public void TxRxActivity() {

		Intent txrxActivity = new Intent(getBaseContext(), TxRxSettings.class);

		// FLAG_ACTIVITY_NEW_TASK is set because the intent is built on the base context rather
		// than on this activity.
		txrxActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		startActivity(txrxActivity);

}

	/**
	 * Fills each summary from the stored value. For each of the four module slots, a value outside
	 * the accepted set falls back to that slot's default, so "foo" stored in page1mod2 shows as
	 * "Battery Meter". Only the summaries change; the stored values are left as they are.
	 */
	public void caricaprefs() {

		String temp = mPrefs.getString("page1mod1", "anclock");
		if ((temp.equals("anclock")) || (temp.equals("txrx"))
				|| (temp.equals("battery")) || (temp.equals("cpu"))
				|| (temp.equals("ram")) 
				|| (temp.equals("anclock2"))
				|| (temp.equals("void")))
			temp = temp;
		else
			temp = "anclock";
		mListPreference = (ListPreference) getPreferenceScreen()
				.findPreference("page1mod1");
		mListPreference.setSummary(Sommario(temp));

		temp = mPrefs.getString("page1mod2", "battery");
		if ((temp.equals("anclock")) || (temp.equals("txrx"))
				|| (temp.equals("battery")) || (temp.equals("cpu"))
				|| (temp.equals("ram")) 
				|| (temp.equals("anclock2"))
				|| (temp.equals("void")))
			temp = temp;
		else
			temp = "battery";
		mListPreference = (ListPreference) getPreferenceScreen()
				.findPreference("page1mod2");
		mListPreference.setSummary(Sommario(temp));

		temp = mPrefs.getString("page1mod3", "cpu");
		if ((temp.equals("anclock")) || (temp.equals("txrx"))
				|| (temp.equals("battery")) || (temp.equals("cpu"))
				|| (temp.equals("ram")) 
				|| (temp.equals("anclock2"))
				|| (temp.equals("void")))
			temp = temp;
		else
			temp = "cpu";
		mListPreference = (ListPreference) getPreferenceScreen()
				.findPreference("page1mod3");
		mListPreference.setSummary(Sommario(temp));

		temp = mPrefs.getString("page1mod4", "ram");
		if ((temp.equals("anclock")) || (temp.equals("txrx"))
				|| (temp.equals("battery")) || (temp.equals("cpu"))
				|| (temp.equals("ram")) 
				|| (temp.equals("anclock2"))
				|| (temp.equals("void")))
			temp = temp;
		else
			temp = "ram";
		mListPreference = (ListPreference) getPreferenceScreen()
				.findPreference("page1mod4");
		mListPreference.setSummary(Sommario(temp));

		temp = mPrefs.getString("nummodules", "4");
		// The summary shows the raw count, and any value other than "1", "2" or "4" is shown as
		// "4".
		if ((temp.equals("1") || (temp.equals("2")) || (temp.equals("4")))) {
			temp = temp;
		} else
			temp = "4";
		mListPreference = (ListPreference) getPreferenceScreen()
				.findPreference("nummodules");
		mListPreference.setSummary(temp);

		temp = mPrefs.getString("background", "bluewaves");
		if ((temp.equals("bluewaves")) || (temp.equals("blue"))
				|| (temp.equals("gray")) || (temp.equals("abstract1"))
				|| (temp.equals("abstract2")) || (temp.equals("abstract3")) ||
				(temp.equals("blackhole")) || (temp.equals("electricblue")) ||
				(temp.equals("lighttrails")) || (temp.equals("rainbow")) ||
				(temp.equals("black")))
				
			temp = temp;
		else
			temp = "bluewaves";
		mListPreference = (ListPreference) getPreferenceScreen()
				.findPreference("background");
		mListPreference.setSummary(Sommario(temp));

		boolean showsettings = mPrefs.getBoolean("showsettings", true);
		mCheckBoxPreference2 = (CheckBoxPreference) getPreferenceScreen()
				.findPreference("showsettings");
		// The checkbox and SLWP.showsettings are kept in step with the stored flag on every
		// reload.
		mCheckBoxPreference2.setChecked(showsettings);

		SLWP.showsettings = showsettings;

	}

	/**
	 * Maps a stored key to its display name through a run of independent checks, each of which
	 * matches at most one key. Any key that matches none, such as "void", returns "Void". For
	 * example, "anclock2" returns "Anubis Clock".
	 */
	public String Sommario(String input) {
		String Valore = "Void";

		if (input.equals("battery")) {
			Valore = "Battery Meter";
		}
		if (input.equals("cpu")) {
			Valore = "CPU Meter";
		}
		if (input.equals("txrx")) {
			Valore = "Internet Data Meter";
		}
		if (input.equals("ram")) {
			Valore = "RAM Meter";
		}
		if (input.equals("anclock")) {
			Valore = "Analogic Clock";
		}
		
		if (input.equals("bluewaves")) {
			Valore = "Blue Waves";
		}
		if (input.equals("blue")) {
			Valore = "Blue Filled";
		}
		if (input.equals("black")) {
			Valore = "Black Filled";
		}
		if (input.equals("abstract1")) {
			Valore = "Abstract 1";
		}
		if (input.equals("abstract2")) {
			Valore = "Abstract 2";
		}
		if (input.equals("abstract3")) {
			Valore = "Abstract 3";
		}
		if (input.equals("blackhole")) {
			Valore = "Black Hole";
		}
		if (input.equals("electricblue")) {
			Valore = "Electric Blue";
		}
		if (input.equals("lighttrails")) {
			Valore = "Light Trails";
		}
		if (input.equals("rainbow")) {
			Valore = "Rainbow";
		}
		if (input.equals("anclock2")) {
			Valore = "Anubis Clock";
		}

		return Valore;

	}

	public void Azzera() {
		SLWP.Azzera = true;

	}

	public void Ritorna() {
		finish();
	}

	@Override
	protected void onResume() {

		// Values may have changed while the screen was paused, so the summaries are reloaded. The
		// listener is registered again because TxRxActivity removed it.
		caricaprefs();
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		SLWP.visualizza = true;
		super.onDestroy();
	}

	/**
	 * Pushes the changed value into the matching SLWP field so the wallpaper can pick it up. The
	 * nummodules string is turned into an integer before it is stored. The txrxwifi and
	 * showsettings flags are read through mPrefs, which is the same file as sharedPreferences.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		if (key.equals("page1mod1")) {
			SLWP.M41 = sharedPreferences.getString(key, "x");
			mListPreference = (ListPreference) getPreferenceScreen()
					.findPreference(key);
		}
		if (key.equals("page1mod2")) {
			SLWP.M42 = sharedPreferences.getString(key, "x");
		}
		if (key.equals("page1mod3")) {
			SLWP.M43 = sharedPreferences.getString(key, "x");
		}
		if (key.equals("page1mod4")) {
			SLWP.M44 = sharedPreferences.getString(key, "x");
		}

		if (key.equals("nummodules")) {
			SLWP.NumModules = Integer.valueOf(sharedPreferences.getString(
					key, "x"));
		}

		if (key.equals("background")) {
			SLWP.BackGround = sharedPreferences.getString(key, "bluewaves");
		}
		if (key.equals("txrxwifi")) {

			SLWP.txrxwifi = mPrefs.getBoolean(key, true);
		}
		if (key.equals("showsettings")) {
			SLWP.showsettings = mPrefs.getBoolean(key, true);
		}



		// Whichever key changed, every summary is refreshed.
		caricaprefs();
	}

}
