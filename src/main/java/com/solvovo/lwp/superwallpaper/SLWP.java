/*
 * Runs a live wallpaper that samples RAM, CPU, network traffic and battery data and hands them to
 * a GL renderer, and opens a settings screen when a small on-screen spot is tapped. onCreate opens
 * the preferences and Init builds one renderer and takes traffic baselines, then each GlEngine
 * attaches that renderer. On resume, caricaprefs reloads the static module and limit fields, and
 * two handler loops start: one samples stats each second through Aggiornatutto and Trafficstat,
 * the other copies the static fields into the renderer every 500 ms and asks for a redraw. Battery
 * values come in through a receiver that is registered once and writes straight into the renderer.
 */
package com.solvovo.lwp.superwallpaper;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Date;

public class SLWP extends GLWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {
	private GlEngine mGle;
    private SharedPreferences mPrefs;
    public SharedPreferences.Editor mPrefsEditor;
	public static Context mContext;
	public static boolean visible = true;
	public static int SdkVersion = 0;
	public int Contatore = 1;
	public long TXdataCurr = 0;
	public long RXdataCurr = 0;
	public long TXdatastart = 0;
	public long RXdatastart = 0;
	public long ByteTXold = 0;
	public long ByteRXold = 0;
	long byteTXnow = 0;
	long byteRXnow = 0;
	public static boolean visualizza = true;
	public static boolean Azzera = false;

	public int oldheight = 0;
	public boolean OldVisibility = false;
	public static final String SHARED_PREFS_NAME = "LWPSettings";
	public boolean Inizializza = true;
	public boolean OnResuming = false;
	public boolean OnPausing = false;
	public boolean OnSurface = false;
	public boolean fermo = true;
	Funzioni funzioni = new Funzioni();
	BroadcastReceiver batteryLevelReceiver = null;

	float eventx;
	    
    public static String BackGround = "blue";
    public static String  M41 = "anclock";
    public static String M42 =  "battery";
    public static String M43 =  "ram";
    public static String M44 =  "cpu";
    public static int NumModules = 4;

    public static boolean txrxwifi = true;
    public static boolean showsettings = true;
    public static long TXData = 0;
    public static long RXData = 0;
    public static long Today = 0;
    public static long TodayD = 1;
    public static long txrxlimit = 10000000;  //10 milioni di bytes per default
	
	private CubeRenderer renderer;
    public int OldNumModules;
    
    
    
public void onCreate() {

        // The editor is kept so that Trafficstat and caricaprefs can write values back later.
        mPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        mPrefsEditor = mPrefs.edit();
        
        Log.i("Ivan","AAAonCreate");
        // Init runs before super.onCreate so the renderer exists before any engine calls
        // setRenderer with it.
        Init();
    	super.onCreate();
    	
  }
 

	/**
	 * Samples only the stats that some module slot shows ("ram", "cpu" or "txrx"). In the txrx
	 * tests `|` binds tighter than `&&`, so a match in any slot is needed and the API level must
	 * be above 7 (TrafficStats needs API 8).
	 */
	public void Aggiornatutto(){
		if (renderer.NumModules==4) {
			if (renderer.M41.equals("ram")|renderer.M42.equals("ram")|renderer.M43.equals("ram")|renderer.M44.equals("ram")) {
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
				activityManager.getMemoryInfo(mi);
				// availMem is in bytes; dividing by 1048576 gives MiB, e.g. 536870912 bytes gives
				// 512.
				renderer.availableMegs =  mi.availMem / 1048576L;
				renderer.TotalRam  = funzioni.MemUsage();
			}
			if (renderer.M41.equals("cpu")|renderer.M42.equals("cpu")|renderer.M43.equals("cpu")|renderer.M44.equals("cpu"))
				renderer.cpupercentage = (int) funzioni.readUsage();
			if (renderer.M41.equals("txrx")|renderer.M42.equals("txrx")|renderer.M43.equals("txrx")|renderer.M44.equals("txrx") && SdkVersion > 7) 	Trafficstat();
		}

		// `&` binds tighter than `|`, so this reads NumModules==2 or (landscape and
		// NumModules==4); with four modules in landscape, both this block and the one above run.
		if (renderer.NumModules==2|renderer.landscape&renderer.NumModules==4) {
			if (renderer.M41.equals("ram")|renderer.M42.equals("ram")|renderer.M43.equals("ram")|renderer.M44.equals("ram")) {
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
				activityManager.getMemoryInfo(mi);
				renderer.availableMegs =  mi.availMem / 1048576L;
				renderer.TotalRam  = funzioni.MemUsage();
			}
			if (renderer.M41.equals("cpu")|renderer.M42.equals("cpu")|renderer.M43.equals("cpu")|renderer.M44.equals("cpu")) {
				renderer.cpupercentage = (int)funzioni.readUsage();
				// Only this layout also reads the current and maximum CPU frequency.
				renderer.cpuactual = funzioni.CpuFreqActual();
				renderer.cpumax = funzioni.CpuFreqMax();
			}
			if (renderer.M41.equals("txrx")|renderer.M42.equals("txrx")|renderer.M43.equals("txrx")|renderer.M44.equals("txrx") && SdkVersion > 7) 	Trafficstat();
		}


		// With a single module, only the first slot is checked.
		if (renderer.NumModules==1) {
			if (renderer.M41.equals("ram")) {
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				ActivityManager activityManager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
				activityManager.getMemoryInfo(mi);
				renderer.availableMegs =  mi.availMem / 1048576L;
				renderer.TotalRam  = funzioni.MemUsage();
			}
			if (renderer.M41.equals("cpu"))
				renderer.cpupercentage = (int) funzioni.readUsage();
			if (renderer.M41.equals("txrx") && SdkVersion > 7) 	Trafficstat();
		}
	
		
	}
	
	/**
	 * Sets the byte-counter baselines so the first Trafficstat counts only bytes moved after
	 * start. It uses all interfaces or mobile only, depending on txrxwifi. Stored totals are
	 * strings; Long.valueOf throws NumberFormatException on non-numeric text.
	 */
	private void initdata() {
		if (SdkVersion > 7) {
			if (txrxwifi){
				ByteTXold = TrafficStats.getTotalTxBytes();
				ByteRXold = TrafficStats.getTotalRxBytes();
			}
			else
			{
				ByteTXold = TrafficStats.getMobileTxBytes();
				ByteRXold = TrafficStats.getMobileRxBytes();		
			}	
		}

		TXData = Long.parseLong(mPrefs.getString("TXData", "0"));
		RXData = Long.parseLong(mPrefs.getString("RXData", "0"));
		TodayD = Long.parseLong(mPrefs.getString("todayd", "1"));
		Today =  Long.parseLong(mPrefs.getString("today", "1"));
	}
	
	/**
	 * Adds the growth of the system byte counters since the last call to the running totals and to
	 * Today. Example: TX 1000→1500 and RX 2000→2600 give deltas of 500 and 600, so Today grows by
	 * 1100.
	 */
	private void Trafficstat() {    
        Date dt = new Date();
        
		if (SdkVersion > 7) {
			if (txrxwifi)
			{
		      	byteTXnow = TrafficStats.getTotalTxBytes();
		    	byteRXnow = TrafficStats.getTotalRxBytes();	
			}
			else
			{
				byteTXnow = TrafficStats.getMobileTxBytes();
		    	byteRXnow = TrafficStats.getMobileRxBytes();
					
			}
		} 

		
	    // A reset request persists zero totals, rebases the counters and stamps the current
	    // weekday, so nothing is counted in this tick.
	    if (Azzera )
	    {
	    	// Date.getDay returns the weekday (0–6), so a "day change" means a different weekday
	    	// from the stored one.
	    	TodayD = dt.getDay();	    	
	        ByteTXold = byteTXnow;
	    	ByteRXold = byteRXnow;
	        mPrefsEditor.putString("TXData", "0");
	        mPrefsEditor.putString("RXData", "0");
	        mPrefsEditor.putString("today", "0");
	        Today = 0;  // aggiornato il today     
	        // commit writes synchronously, on the thread that runs this loop.
	        mPrefsEditor.commit();
	        TXdataCurr = 0;
	        RXdataCurr = 0;
	        TXData = 0;
	        RXData = 0;  
	        Azzera = false;
	    }
		else 
			if (byteTXnow > ByteTXold | byteRXnow > ByteRXold )
			{
				TXdataCurr = Math.max(0, byteTXnow- ByteTXold);
				RXdataCurr = Math.max(0, byteRXnow- ByteRXold);
				TXData = TXData + TXdataCurr;
				RXData = RXData + RXdataCurr;
			    ByteTXold = byteTXnow;
			    ByteRXold = byteRXnow;
			    long TodayNew = dt.getDay();
			    if (TodayNew !=  TodayD)
			    {
			    	 // On a new weekday, Today starts over from this tick's bytes only.
			    	 Today = TXdataCurr+RXdataCurr;
			    	 TodayD = TodayNew;
			    }
			    else
			    {
			    	Today = Today + TXdataCurr+RXdataCurr;  // aggiornato il today     
			    }
	
			} 		
		// The code rebases even when neither counter grew. If a counter drops, the lower value
		// becomes the new baseline, so the next delta is measured from there and is never
		// negative.
		ByteTXold = byteTXnow;
	    ByteRXold = byteRXnow;
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service after killing it.
        return START_STICKY;
    }    
	
   
	//inizializzazione della classe
	private  void Init(){

	Log.i("Ivan","AAAonInit");
	// Holds the API level; the TrafficStats calls are gated on it.
	SdkVersion = android.os.Build.VERSION.SDK_INT;

		try {
			mContext = this;
			
	        // The renderer is built once per service and shared by every engine it creates.
	        if (renderer==null) {
	       	 	Log.i("Ivan","AAAonNewRenderer");
	       	 	renderer = new CubeRenderer(mContext);
	       	 	renderer.context=getBaseContext();
	       	 	renderer.SdkVersion=SdkVersion;
	        }
	         
		} 
		catch (Exception e) { e.printStackTrace();	}
		
		initdata();
	
	}

	@Override
 	public void onDestroy() {
	    	super.onDestroy();
	    	if (batteryLevelReceiver != null) unregisterReceiver(batteryLevelReceiver);
	}
   
	/**
	 * Does nothing; changed settings are instead picked up by caricaprefs on each resume.
	 */
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

	}
    
	


	class GlEngine extends GLWallpaperService.GLEngine {

		long NOW ;
		
        /**
         * A Handler made with no argument posts to the looper of the thread that builds the
         * engine, so all three runnables run there, one at a time.
         */
        public Handler mHandler2 = new Handler();

		public void onCreate (SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			try {
				setTouchEventsEnabled(true);
		        setRenderer(renderer);
		        // In RENDERMODE_WHEN_DIRTY, frames are drawn only when requestRender is called,
		        // which aggiorna does.
		        setRenderMode(RENDERMODE_WHEN_DIRTY);	
			}
			catch (Exception e) { e.printStackTrace();	}
		}
	
		/**
		 * Posts itself again every 1000 ms while visible is true. When visualizza is false,
		 * sampling is skipped but the loop keeps going.
		 */
		private Runnable mUpdateTimeTask2 = new Runnable() {

	        public void run() {
			         
            	if(visible) {
            		if(visualizza) Aggiornatutto();
            		Log.i("Ivan","AAAonAggiornatutto = "+visualizza );
	            
		    		mHandler2.postDelayed(this, 1000);
            	} 
	               
	        }
	    };		
		/**
		 * Starts both loops 500 ms after it runs; onResume posts it 1100 ms out, so sampling
		 * begins about 1.6 s after a resume.
		 */
		private Runnable mRestart = new Runnable() {
			public void run() {
				
				mHandler2.postDelayed(mUpdateTimeTask2, 500);
		        mHandler2.postDelayed(mAggiorna2, 500);
		                
		            }
		    };
		    
		private Runnable mAggiorna2 = new Runnable() {
			public void run() {
				
            	if(visible) {
				// Unlike the stats loop, this one stops rescheduling when visualizza is false, but
				// it still runs aggiorna one last time.
				if(visualizza) mHandler2.postDelayed(this, 500);
		        aggiorna();
            	}     
		    }
		};

	    GlEngine() {
		}
	    
		/**
		 * Copies the static settings into the renderer and requests a frame. OldNumModules starts
		 * at 0, so the first call, and any later change of count such as 4→2, raises
		 * renderer.Aggiorna.
		 */
		public void aggiorna(){

			renderer.M41 = M41;
			renderer.M42 = M42;
			renderer.M43 = M43;
			renderer.M44 = M44;
			renderer.BackGround = BackGround;
			renderer.NumModules = NumModules;
			if(NumModules!=OldNumModules) {
				OldNumModules=NumModules;
	        	renderer.Aggiorna = true;	
			}
			
			renderer.TXData = TXData;
			renderer.RXData = RXData;
			renderer.txrxlimit = txrxlimit;
			renderer.Today=Today;
			renderer.showsettings = showsettings;
			requestRender();
			
			
		}
		
		 @Override
		   public void onTouchEvent(MotionEvent event) {
		         int eventaction = event.getAction();
		         switch(eventaction){
		         case MotionEvent.ACTION_DOWN: 
		        	 eventx=event.getX();
		         break;
		         case MotionEvent.ACTION_MOVE:
		        	 break;
		         case MotionEvent.ACTION_UP:
		        	 float eventu = event.getX();
		        	 // A press counts as a tap only if the finger moves under 6 px horizontally
		        	 // between down and up, so swipes do not open settings.
		        	 if (Math.abs(eventu-eventx) <6 & showsettings )
		        	 {
				        	 // The hit box is 60*ratio wide and spans y < 100*ratio. In landscape
				        	 // it is centred: with Larghezza 1280 and ratio 1, ca is 610, so x
				        	 // runs 610–670. In portrait it starts at 420*ratio.
				        	 float ca;
				        	 if (renderer.landscape)
				        		 ca=renderer.Larghezza/2.0F-30*renderer.ratio;
				        	 else
				        	 ca=420*renderer.ratio;
				        	 if( event.getX()>=ca & event.getX() <= ca+60*renderer.ratio & event.getY()<100*renderer.ratio) 	
				        	 {
				        		 startactivity();
				        		 
				        	 }
		        	 }
		        	 break;
		         }      
		   }
		
		public void startactivity() {
			Intent settingsActivity = new Intent(getBaseContext(), Settings.class);
			// NEW_TASK is needed because the activity is started from a service context rather
			// than an activity.
			settingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(settingsActivity);	
		}	    

		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			
		}

		public void onVisibilityChanged(boolean Visible) {
			 Log.i("Ivan","AAAonVisibility = "+Visible);
	        super.onVisibilityChanged(Visible);
	        // Pending loop posts are only removed here; restarting them is left to onResume.
	        if (!Visible ) {
	        	mHandler2.removeCallbacks(mUpdateTimeTask2);
				mHandler2.removeCallbacks(mAggiorna2);
				mHandler2.removeCallbacks(mRestart);
	        	
	        }
	        
		}

		public void onPause() {
			super.onPause();
			Log.i("Ivan","AAAonSurface2 = "+OnSurface);
			Log.i("Ivan","AAAonPause");
			// The totals and today's count are kept for caricaprefs and initdata to read back.
			mPrefsEditor.putString("TXData", String.valueOf(TXData));
			mPrefsEditor.putString("RXData", String.valueOf(RXData));
			mPrefsEditor.putString("today", String.valueOf(Today));
			mPrefsEditor.putString("todayd", String.valueOf(TodayD));
			mPrefsEditor.commit();

			
			}
	        
			public void onResume() {
			super.onResume();
			Log.i("Ivan","AAAonResume");
			
	 		// Preferences are reloaded first so that the next aggiorna copies fresh values.
	 		caricaprefs();
			visualizza = true;
	 		renderer.visible = true;
	 		
		    // Pending posts are cleared before mRestart is posted, so a repeated resume does not
		    // run two copies of each loop.
		    mHandler2.removeCallbacks(mUpdateTimeTask2);
			mHandler2.removeCallbacks(mAggiorna2);
	        mHandler2.postDelayed(mRestart, 1100);
			fermo = false;
 		

			}
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			
			OnSurface = true;
	        // Pushes the current settings to the renderer before the surface change is passed to
	        // the superclass.
	        aggiorna();
	        
	        Log.i("Ivan","AAAonSurface1 = "+OnSurface);	
	        super.onSurfaceChanged(holder, format, width, height);
            // Safe to call on every surface change; the receiver is registered only on the first
            // call.
            batteryLevel();
		}

		
		}

	    public WallpaperService.Engine onCreateEngine() {
	    	Log.i("Ivan","AAAonCreateEngine");	
	    	// Every call drops the previous engine reference and returns a new engine; the old
	    	// engine's handler posts are not touched here. A failed construction returns null.
			try {
				mGle = new GlEngine();
			} catch (Exception e) {
				return null;
			}
	     return mGle;
	    }

	    
	    /**
	     * Listens for ACTION_BATTERY_CHANGED, which is a sticky broadcast, so the last battery
	     * state usually arrives right after registration. The receiver is registered on the
	     * service context.
	     */
	    private void batteryLevel() {
	        if(batteryLevelReceiver == null){
	            batteryLevelReceiver = new BroadcastReceiver() {
	                public void onReceive(Context context, Intent intent) {
	                    if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
	                    	
	                        int rawlevel = intent.getIntExtra("level", -1);
	                        int scale = intent.getIntExtra("scale", -1);
	                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
	                        int tensione = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
	                        int temperatura = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
	                        float temperaturaF = temperatura;
	                        
	                        // Readings of 140 or more are divided by 10; EXTRA_TEMPERATURE is
	                        // reported in tenths of a degree Celsius, so 312 becomes 31.2. Lower
	                        // readings are kept as they are. For "F", 31.2 becomes
	                        // (int)(31.2*1.8+32) = 88.
	                        if (temperaturaF>=140) temperaturaF = temperaturaF/10;
	                        if (renderer.TemperaturaUnita.equals("F")) temperaturaF = (int)(temperaturaF*1.8+32);
	                       
	                        int level = -1;
	                        // Gives a percentage, e.g. level 45 on scale 50 gives 90. If either
	                        // extra is missing, the value shown is "-1".
	                        if (rawlevel >= 0 && scale > 0) {
	                            level = (rawlevel * 100) / scale;
	                            
	                        }
	                        renderer.Percentuale = String.valueOf(level);
	                        renderer.Voltage = tensione;
	                        renderer.Temperatura = temperaturaF;	 
	                        // Defaults are reset on every broadcast. FULL changes only the text
	                        // and leaves IsCharging false; any other status stays "InUse".
	                        renderer.IsCharging = false;
	                        renderer.statusString = "InUse";
	                        
	                        switch (status) {
	                        case BatteryManager.BATTERY_STATUS_CHARGING:
	                        	renderer.statusString = "Charging";
	                        	renderer.IsCharging = true;
	                        	break;
	                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
	                        	renderer.statusString = "InUse";
	                        	renderer.IsCharging = false;
	                        	break;
	                        case BatteryManager.BATTERY_STATUS_FULL:
	                        	renderer.statusString = "Full";
	                        	break;
	                    }
	                    }
	                }
	            };
	            
	            IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	            registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	        }
	    }
	    
/**
 * Loads the four module slots and checks each against the seven accepted names. An unknown value
 * is replaced and written back. Slot 3 falls back to "cpu" and slot 4 to "txrx", which are the
 * reverse of their read defaults.
 */
public void caricaprefs (){
		
		M41 = mPrefs.getString("page1mod1", "anclock");
		M42 = mPrefs.getString("page1mod2", "battery");
		M43 = mPrefs.getString("page1mod3", "txrx");
		M44 = mPrefs.getString("page1mod4", "cpu");

	
		if (!M41.equals("anclock")&!M41.equals("txrx")&!M41.equals("battery")&!M41.equals("cpu")&!M41.equals("ram")&!M41.equals("anclock2")&!M41.equals("void"))
			{
			M41 = "anclock"; 
			mPrefsEditor.putString("page1mod1", "anclock");
			mPrefsEditor.commit();
			}



		if (!M42.equals("anclock")&!M42.equals("txrx")&!M42.equals("battery")&!M42.equals("cpu")&!M42.equals("ram")&!M42.equals("anclock2")&!M42.equals("void"))
			{
			M42 = "battery"; 
			mPrefsEditor.putString("page1mod2", "battery");
			mPrefsEditor.commit();
			}
			
		if (!M43.equals("anclock")&!M43.equals("txrx")&!M43.equals("battery")&!M43.equals("cpu")&!M43.equals("ram")&!M43.equals("anclock2")&!M43.equals("void"))
			{
			M43 = "cpu"; 
			mPrefsEditor.putString("page1mod3", "cpu");
			mPrefsEditor.commit();
			}
			
		if (!M44.equals("anclock")&!M44.equals("txrx")&!M44.equals("battery")&!M44.equals("cpu")&!M44.equals("ram")&!M44.equals("anclock2")&!M44.equals("void"))
			{
			M44 = "txrx"; 
			mPrefsEditor.putString("page1mod4", "txrx");
			mPrefsEditor.commit();
			}	

		// Values are stored as strings; non-numeric text throws NumberFormatException here.
		NumModules = Integer.valueOf(mPrefs.getString("nummodules", "4"));
		txrxlimit = Long.valueOf(mPrefs.getString("txrxlimit", "10000000"));
		// The limit is kept at 1 or more, so "0" or a negative entry becomes 1.
		if (txrxlimit<1) txrxlimit = 1;
					
		BackGround= mPrefs.getString("background", "bluewaves");
		// "today" is the key Trafficstat zeroes when it resets.
		Today = Long.valueOf(mPrefs.getString("today", "0"));
		TodayD = Integer.valueOf(mPrefs.getString("todayd", "0")).intValue();
		
		} 

	}
