/*
 * A screen that shows the transmitted and received data counters kept in SLWP and lets the user
 * edit a data limit. A Handler runnable, first posted in onCreate, reposts itself every 200 ms to
 * redraw the counters until onDestroy removes it. Reset clears the counters in SLWP, and Back
 * parses the limit and saves it to SLWP and to "LWPSettings" before finishing.
 */
package com.solvovo.lwp.superwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class TxRxSettings extends Activity {

	public EditText EDlimit;

	public TextView DataTX;
	public TextView DataRX;

	public SharedPreferences mPrefs;
	public SharedPreferences.Editor mPrefsEditor;

	private final Handler mHandler = new Handler();

	/**
	 * Each counter is scaled by dividing by 1000 up to three times, with integer division that
	 * drops the remainder. For example, 2,500,000 becomes 2500 Kbytes and then "2 Mbytes", while
	 * exactly 1000 stays "1000 Bytes".
	 */
	private Runnable mUpdateCounter = new Runnable() {
		public void run() {
			long valoret = 0;
			long valorer = 0;
			String unitat = "Bytes";
			String unitar = "Bytes";
			valoret = SLWP.TXData;
			if (valoret > 1000) {
				unitat = "Kbytes";
				valoret = valoret / 1000;
			}
			if (valoret > 1000) {
				unitat = "Mbytes";
				valoret = valoret / 1000;
			}
			if (valoret > 1000) {
				unitat = "Gbytes";
				valoret = valoret / 1000;
			}
			valorer = SLWP.RXData;
			if (valorer > 1000) {
				unitar = "Kbytes";
				valorer = valorer / 1000;
			}
			if (valorer > 1000) {
				unitar = "Mbytes";
				valorer = valorer / 1000;
			}
			if (valorer > 1000) {
				unitar = "Gbytes";
				valorer = valorer / 1000;
			}

			DataTX.setText(String.valueOf(valoret) + " " + unitat);
			DataRX.setText(String.valueOf(valorer) + " " + unitar);
			// Reposting here keeps the refresh loop running until the callback is removed.
			mHandler.postDelayed(this, 200);

		}
	};

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		mPrefs = this.getSharedPreferences("LWPSettings",
				Context.MODE_PRIVATE);

		mPrefsEditor = mPrefs.edit();

		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		setTheme(R.style.Theme_DarkText);
		setContentView(R.layout.txrxmain);

		EDlimit = (EditText) findViewById(R.id.edlimit);

		// The limit is stored as a string, and it defaults to "10000000" when none has been saved.
		EDlimit.setText(mPrefs.getString("txrxlimit", "10000000"));

		Button Back = (Button) findViewById(R.id.Btntxrxback);
		Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Ritorna();
			}
		});

		Button Breset = (Button) findViewById(R.id.Btnreset);
		Breset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SLWP.Azzera = true;
				SLWP.TXData = 0;
				SLWP.RXData = 0;
				SLWP.Today = 0;
			}
		});

		DataTX = (TextView) findViewById(R.id.txdata);
		DataRX = (TextView) findViewById(R.id.rxdata);
		// The first run is posted only after DataTX and DataRX have been found, so the runnable
		// never sees them unset.
		mHandler.postDelayed(mUpdateCounter, 150);
	}

	@Override
	protected void onResume() {

		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
        // Without this call the runnable would keep posting itself after the activity has gone.
        mHandler.removeCallbacks(mUpdateCounter);
		super.onDestroy();
	}

	public void Ritorna() {
		try {
			long valore = Long.parseLong(EDlimit.getText().toString());
			SLWP.txrxlimit = valore;
			// The text is saved exactly as typed, so "0050" is stored as that string while
			// SLWP.txrxlimit gets 50. commit writes it to the file before finish runs.
			mPrefsEditor.putString("txrxlimit", EDlimit.getText().toString());
			mPrefsEditor.commit();
		} catch (NumberFormatException e) {
			// keep the previous limit when the field is empty or not a number
		}
		
		// This flag is raised whether or not the limit was parsed.
		SLWP.visualizza=true;

		finish();
	}

}
