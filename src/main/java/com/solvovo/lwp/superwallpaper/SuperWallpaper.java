/*
 * Runs a live wallpaper that draws one, two or four gauge modules (analog clock, battery, CPU, RAM
 * or network traffic) over a chosen background and redraws them every 40 ms. caricaprefs reads and
 * checks the slot layout from shared preferences, and CaricaGrafica then decodes the bitmaps and
 * scales them to the surface size. The engine drives three Handler loops: drawFrame renders, a 2 s
 * task calls AggiornaTutto to sample RAM, CPU and traffic, and a 200 ms counter animates the
 * charging gauge. A battery broadcast receiver fills in the battery text fields on its own
 * schedule. Samplers write and drawing code reads the same public and static fields, and the
 * traffic counters are saved to preferences when the wallpaper hides or is destroyed and read back
 * when it shows.
 */
package com.solvovo.lwp.superwallpaper;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The service holds the bitmaps, sampled values and preference handles, and the inner CubeEngine
 * reads and writes them directly, so every engine returned by onCreateEngine shares this one set
 * of state.
 */
public class SuperWallpaper extends WallpaperService {

	
	/**
	 * Gauge faces for slots one to four, drawn over the LED ticks; CaricaGrafica gives an unused
	 * slot a 1×1 placeholder so DisegnaFrame, which reads the bitmap's width and height, has
	 * something to measure.
	 */
	public Bitmap Tachi1;
	/**
	 * Side panels, 240×160 base units, that only the two-module layout draws to the right of each
	 * gauge.
	 */
	public Bitmap Tachi1info;
	public Bitmap Tachi2;
	public Bitmap Tachi2info;
	public Bitmap Tachi3;
	public Bitmap Tachi4;
	/**
	 * LED tick image, drawn once per lit step and rotated about its centre to build the gauge arc.
	 */
	public Bitmap TaccaBlu;
	/**
	 * Gauge backplate, drawn beneath the ticks.
	 */
	public Bitmap TaschiSfondo;
	/**
	 * The clock hands are full-size square overlays that share the dial's centre, so rotating them
	 * about the bitmap centre turns them around the dial; Sfondo is the background image stretched
	 * over the whole surface.
	 */
	public Bitmap OrologioH, OrologioM,Sfondo;
	/**
	 * Settings icon, 37 base units square, drawn near the top-right corner; its place also sets
	 * the tap area in onTouchEvent.
	 */
	public Bitmap Settings;
	public Typeface mFace;
	public Matrix matrix;
	public BitmapFactory.Options options;
	public final Paint mPaint = new Paint();
	/**
	 * X of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
	 */
	float eventx;
	/**
	 * Surface size in pixels, set in onSurfaceChanged; the defaults equal the 320×480 base layout.
	 */
	public float Altezza=480;
	public float Larghezza=320;
	/**
	 * Scale factors from the 320×480 base layout to the surface; every position and bitmap size is
	 * a base value times one of them. Vertical positions also use deltax so gauges stay square,
	 * and in this class deltay only sets the background height.
	 */
	public static float deltax=1;
	public static float deltay=1;
	public SharedPreferences.Editor mPrefsEditor;
	/**
	 * Battery readings kept as text by the battery receiver and parsed again while drawing;
	 * Percentuale holds -1 when the broadcast has no usable level or scale.
	 */
	public String TemperaturaUnita="C";
    public String Percentuale="0";
    public String Voltage="3";
    public String Temperatura="0";
    public boolean IsCharging=false;
    /**
     * Set by the receiver to Charging, InUse, Full or Unknown; OK is held only until the first
     * broadcast.
     */
    public String statusString="OK";
    /**
     * Animation step for the charging arc, cycled from 1 to 10 by mUpdateCounter.
     */
    public int Contatore = 1;
	/**
	 * Module ids for the four slots: anclock, battery, txrx, cpu, ram or void; caricaprefs
	 * replaces any other value.
	 */
	public static String M41 ="anclock";
	public static String M42 ="battery";
	public static String M43 ="txrx";
	public static String M44 ="cpu";
    /**
     * Layout mode. CaricaGrafica, AggiornaTutto and drawFrame only act on 1, 2 and 4, so any other
     * number draws just the background and the settings icon.
     */
    public static int NumModules = 2;
    /**
     * Total RAM in MB from /proc/meminfo and free RAM in MB from ActivityManager; the defaults
     * apply until the first sample.
     */
    public static int TotalRam = 400;
    public static long availableMegs = 100;
    /**
     * Busy share of the whole CPU in percent, set by readUsage.
     */
    public static long CpuUsed = 0;
    /**
     * Current and maximum cpu0 clock in MHz from CpuUsage, shown in the two-module CPU panel.
     */
    private long cpuactual=0;
    private long cpumax=200;
	/**
	 * Holds Build.VERSION.SDK_INT once onCreate sets it; traffic code requires a value above 7
	 * because TrafficStats arrived with API level 8.
	 */
	public static int SdkVersion = 0;
	/**
	 * Bytes sent and received since the last reset, summed by Trafficstat and saved as strings
	 * under TXData and RXData.
	 */
	public static long TXData = 0;
	public static long RXData = 0;
	/**
	 * Bytes moved during the latest sampling interval.
	 */
	public long TXdataCurr = 0;
	public long RXdataCurr = 0;
	/**
	 * Today is the bytes moved on the current day, and TodayD is the weekday (0 to 6 from
	 * Date.getDay) that sum belongs to, so a change of weekday restarts the daily sum.
	 */
	public static long Today = 0;
	public static long TodayD = 1;
	/**
	 * Traffic allowance in bytes; the gauge percentage is (sent + received) / txrxlimit, and
	 * caricaprefs keeps it at 1 or more.
	 */
	public static long txrxlimit = 10000000;
	public long TXdatastart = 0;
	public long RXdatastart = 0;
	/**
	 * Last raw TrafficStats readings; each Trafficstat call measures growth against these and then
	 * replaces them.
	 */
	public long ByteTXold = 0;
	public long ByteRXold = 0;
	/**
	 * When true, the next Trafficstat call zeroes all traffic totals and takes the current
	 * counters as the new baseline; onCreate sets it.
	 */
	public static boolean Azzera = false;
	/**
	 * When true, the next drawFrame reloads preferences and graphics instead of drawing, then
	 * clears the flag.
	 */
	public static boolean Aggiorna = true;
	/**
	 * True selects TrafficStats totals across all interfaces, false selects the mobile-only
	 * counters.
	 */
	public static boolean txrxwifi = true;
	/**
	 * Background id: either one of the image names CaricaGrafica loads, or blue, gray or black,
	 * which drawFrame fills with a solid colour.
	 */
	public static String BackGround = "bluewaves";
	/**
	 * The 2 s sampler runs only when both flags are true; visualizza also gates drawing and is
	 * cleared while the wallpaper is hidden or the settings screen is opening.
	 */
	public  boolean aggiornadati = true;
	public static  boolean visualizza = true;
	/**
	 * Latest raw counter readings taken by Trafficstat.
	 */
	long byteTXnow = 0;
	long byteRXnow = 0;
    /**
     * Battery temperature as the receiver computed it, before any Fahrenheit conversion.
     */
    public float temper;
	public static final String SHARED_PREFS_NAME = "LWPSettings";
	private SharedPreferences mPrefs;

	/**
	 * The steps run in a fixed order: mPrefs must exist before initdata reads the saved counters,
	 * and Azzera is raised after initdata so the first Trafficstat call starts counting from zero.
	 */
	@Override
	public void onCreate() {
		
		
		matrix = new Matrix();
		options = new BitmapFactory.Options();
		// Bitmaps are decoded at the resource's own pixel size, with no density scaling or
		// subsampling, so all resizing happens in createScaledBitmap with the deltax factors;
		// ARGB_8888 keeps the alpha channel that lets ticks, faces and hands be layered.
		options.inScaled = false;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		// Filtering and anti-aliasing smooth the rotated ticks and hands; this one Paint also
		// carries the digit typeface, and the drawing code sets its text size and colour before
		// each group of text.
		mPaint.setFilterBitmap(true);	
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		
		// Private preferences file; the single editor is shared by every method in the class that
		// writes.
		mPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		mPrefsEditor = this.mPrefs.edit();
		
		initdata();
		Azzera = true;
		// Caricamento Font
		mFace = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/DS-DIGIT.TTF");
	    mPaint.setTypeface(mFace);
	    // Read here and checked by AggiornaTutto, DrawModulenew and Trafficstat to decide whether
	    // traffic counters can be used.
	    SdkVersion = Build.VERSION.SDK_INT;
	    
		super.onCreate();
		
	}

	

	/**
	 * Copies slot ids, layout, traffic limit, background and daily counters from preferences into
	 * the static fields. A slot id outside the six known values is replaced and written back, so a
	 * bad stored value is repaired once; the replacements are anclock, battery, cpu and txrx for
	 * slots one to four.
	 */
	public void caricaprefs()
	{
		
		M41 = mPrefs.getString("page1mod1", "anclock");
		M42 = mPrefs.getString("page1mod2", "battery");
		M43 = mPrefs.getString("page1mod3", "txrx");
		M44 = mPrefs.getString("page1mod4", "cpu");
		if (!M41.equals("anclock")&!M41.equals("txrx")&!M41.equals("battery")&!M41.equals("cpu")&!M41.equals("ram")&!M41.equals("void"))
		{
			M41 = "anclock";
			mPrefsEditor.putString("page1mod1", "anclock");
			mPrefsEditor.commit();
		}
		if (!M42.equals("anclock")&!M42.equals("txrx")&!M42.equals("battery")&!M42.equals("cpu")&!M42.equals("ram")&!M42.equals("void"))
		{
			M42 = "battery";
			mPrefsEditor.putString("page1mod2", "battery");
			mPrefsEditor.commit();
		}
		if (!M43.equals("anclock")&!M43.equals("txrx")&!M43.equals("battery")&!M43.equals("cpu")&!M43.equals("ram")&!M43.equals("void"))
		{
			M43 = "cpu";
			mPrefsEditor.putString("page1mod3", "cpu");
			mPrefsEditor.commit();
		}
		if (!M44.equals("anclock")&!M44.equals("txrx")&!M44.equals("battery")&!M44.equals("cpu")&!M44.equals("ram")&!M44.equals("void"))
		{
			M44 = "txrx";
			mPrefsEditor.putString("page1mod4", "txrx");
			mPrefsEditor.commit();
		}
	    // Values are stored as strings, so a non-numeric entry makes Integer.valueOf or
	    // Long.valueOf throw NumberFormatException, and nothing here catches it; the default
	    // layout is four gauges.
	    NumModules = Integer.valueOf(mPrefs.getString("nummodules", "4"));
	    txrxlimit = Long.valueOf(mPrefs.getString("txrxlimit", "10000000"));
	    // Clamped so the percentage division in DrawModulenew never divides by zero; a stored 0
	    // becomes 1 byte, so any traffic at all shows 100%.
	    if (txrxlimit < 1)
	    {
	    	txrxlimit = 1;
	    }
		BackGround = mPrefs.getString("background", "bluewaves");
	    // Every call replaces the daily counters in memory with the last values saved to
	    // preferences.
	    Today = Long.valueOf(mPrefs.getString("today", "0"));
	    TodayD = Integer.valueOf(mPrefs.getString("todayd", "0"));
	   
		
	}

	
	/**
	 * Decodes each drawable and scales it to its base size times deltax, so it must run after
	 * onSurfaceChanged has set the factors; drawFrame also reruns it when Aggiorna is set. In each
	 * layout, every slot that will be drawn gets either its module's image or a 1×1 placeholder
	 * decoded from vuoto.
	 */
	public void CaricaGrafica()
	{
		
		
		// Carica Grafica Tachimetri
		
	if (NumModules == 1)
		{
			
			// 1 TACHIMETRO
			
			
			
			Tachi1info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
			// Single layout: one 320-unit face spans the full width, so on a 720-pixel-wide
			// surface deltax is 2.25 and the face is 720×720; the other slots and both side panels
			// become placeholders.
			Tachi2info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
			Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
			Tachi3=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
			Tachi4=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
			// A void single slot also gets placeholders for backplate and tick, so only the
			// background and the settings icon show.
			if(M41.equals("void"))
			{
				Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
				TaschiSfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
				TaccaBlu=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
			}
			else
			{
				TaschiSfondo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.tachisfondo, options), (int)(320*deltax), (int)(320*deltax), true);
				TaccaBlu=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.led10, options),(int)(320*deltax), (int)(320*deltax), true);
			}
			if(M41.equals("battery"))
			{
				Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachibatt, options),(int)(320*deltax), (int)(320*deltax), true);
			}
			if(M41.equals("ram")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachiram, options),(int)(320*deltax), (int)(320*deltax), true);}
			if(M41.equals("cpu")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachicpu, options),(int)(320*deltax), (int)(320*deltax), true);}
			// Only the clock loads hands, at the face's size; for other modules OrologioH and
			// OrologioM keep what an earlier call loaded, since they are drawn only for anclock.
			if(M41.equals("anclock")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologio, options),(int)(320*deltax), (int)(320*deltax), true);
				OrologioH=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologioore, options),(int)(320*deltax), (int)(320*deltax), true);
				OrologioM=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologiominuti, options),(int)(320*deltax), (int)(320*deltax), true);
													}
			if(M41.equals("txrx"))
			{
				Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infodatisx, options),(int)(320*deltax), (int)(320*deltax), true);
			}
			
		}
	
	// Two-module layout: two 160-unit gauges stacked on the left, each paired with a 240×160 side
	// panel; slots 3 and 4 become placeholders, and the hands load if either slot is a clock.
	if (NumModules == 2)
		{
		
		// 2 TACHIMETRI UNO SOPRA L'ALTRO
		
		
		TaschiSfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.tachisfondo, options),(int)(160*deltax), (int)(160*deltax), true);
		TaccaBlu=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.led10, options),(int)(160*deltax), (int)(160*deltax), true);
		Tachi3=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
		Tachi4=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
		if(M41.equals("anclock")|M42.equals("anclock")){OrologioH=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologioore, options),(int)(160*deltax), (int)(160*deltax), true);
			OrologioM=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologiominuti, options),(int)(160*deltax), (int)(160*deltax), true);}
		else{OrologioH=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);
			OrologioM=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);}
				
				if(M41.equals("void")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
									   Tachi1info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
				}
				if(M41.equals("battery")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachibatt, options),(int)(160*deltax), (int)(160*deltax), true);
										Tachi1info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infobattery, options),(int)(240*deltax), (int)(160*deltax), true);}
				if(M41.equals("ram")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachiram, options),(int)(160*deltax), (int)(160*deltax), true);
				                    Tachi1info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.inforam, options),(int)(240*deltax), (int)(160*deltax), true);}
				if(M41.equals("cpu")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachicpu, options),(int)(160*deltax), (int)(160*deltax), true);
									Tachi1info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infocpu, options),(int)(240*deltax), (int)(160*deltax), true);}
				if(M41.equals("anclock")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologio, options),(int)(160*deltax), (int)(160*deltax), true);
										Tachi1info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infoclock, options),(int)(240*deltax), (int)(160*deltax), true);	}
				if(M41.equals("txrx"))
				{
					Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infodatisx, options),(int)(160*deltax), (int)(160*deltax), true);
					Tachi1info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infodatidx, options),(int)(240*deltax), (int)(160*deltax), true);
				}
				
				
				if(M42.equals("void")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);
				   						Tachi2info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);}
				if(M42.equals("battery")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachibatt, options),(int)(160*deltax), (int)(160*deltax), true);
										Tachi2info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infobattery, options),(int)(240*deltax), (int)(160*deltax), true);}
				if(M42.equals("ram")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachiram, options),(int)(160*deltax), (int)(160*deltax), true);
									Tachi2info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.inforam, options),(int)(240*deltax), (int)(160*deltax), true);}
				if(M42.equals("cpu")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachicpu, options),(int)(160*deltax), (int)(160*deltax), true);
									Tachi2info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infocpu, options),(int)(240*deltax), (int)(160*deltax), true);}
				if(M42.equals("anclock")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologio, options),(int)(160*deltax), (int)(160*deltax), true);
											Tachi2info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infoclock, options),(int)(240*deltax), (int)(160*deltax), true);}
				if(M42.equals("txrx"))
				{
					Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infodatisx, options),(int)(160*deltax), (int)(160*deltax), true);
					Tachi2info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infodatidx, options),(int)(240*deltax), (int)(160*deltax), true);
				}
		}
	
	// Four-module layout: 160-unit gauges in a 2×2 grid. Every slot starts as a placeholder and is
	// then overwritten with its module's face, so a void slot stays 1×1; side panels are
	// placeholders because this layout draws none.
	if (NumModules == 4)
		{
		
		
		// 4 TACHIMETRI
		
		
		Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);
		Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);
		Tachi3=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);
		Tachi4=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);

		TaschiSfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachisfondo, options), (int)(160*deltax), (int)(160*deltax), true);
		TaccaBlu=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.led10, options), (int)(160*deltax), (int)(160*deltax), true);
		Tachi1info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
		Tachi2info=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.vuoto, options),1, 1, true);
		if(M41.equals("anclock")|M42.equals("anclock")|M43.equals("anclock")|M44.equals("anclock")){OrologioH=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologioore, options), (int)(160*deltax), (int)(160*deltax), true);
			OrologioM=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologiominuti, options), (int)(160*deltax), (int)(160*deltax), true);}
		else{OrologioH=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);
		OrologioM=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);}
		
		if(M41.equals("void")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options), 1, 1, true);}
		if(M41.equals("battery")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachibatt, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M41.equals("ram")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachiram, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M41.equals("cpu")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachicpu, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M41.equals("anclock")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologio, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M41.equals("txrx")){Tachi1=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infodatisx, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M42.equals("void")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);}
		if(M42.equals("battery")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachibatt, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M42.equals("ram")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachiram, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M42.equals("cpu")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachicpu, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M42.equals("anclock")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologio, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M42.equals("txrx")){Tachi2=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infodatisx, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M43.equals("void")){Tachi3=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);}
		if(M43.equals("battery")){Tachi3=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachibatt, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M43.equals("ram")){Tachi3=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachiram, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M43.equals("cpu")){Tachi3=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachicpu, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M43.equals("anclock")){Tachi3=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologio, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M43.equals("txrx")){Tachi3=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infodatisx, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M44.equals("void")){Tachi4=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.vuoto, options),1, 1, true);}
		if(M44.equals("battery")){Tachi4=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachibatt, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M44.equals("ram")){Tachi4=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachiram, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M44.equals("cpu")){Tachi4=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tachicpu, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M44.equals("anclock")){Tachi4=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.orologio, options),(int)(160*deltax), (int)(160*deltax), true);}
		if(M44.equals("txrx")){Tachi4=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.infodatisx, options),(int)(160*deltax), (int)(160*deltax), true);}
		
		}
	

		// Carica Grafica Comuni
		
		Settings = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.settings, options), (int)(37*deltax), (int)(37*deltax), true);
		// The settings icon and the background load in every layout, and the background is
		// stretched to the full surface using deltay for its height. An id with no image here,
		// such as blue, gray or black, leaves Sfondo unchanged because drawFrame paints those as
		// solid colours.
		if(BackGround.equals("bluewaves")){Sfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.sfondo_per_iphone_4_righe_a_flussi_blu_95, options) , (int)(320*deltax), (int)(480*deltay), true);}
		else if(BackGround.equals("abstract1")){Sfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.abstract1, options) , (int)(320*deltax), (int)(480*deltay), true);}
		else if(BackGround.equals("abstract2")){Sfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.abstract2, options) , (int)(320*deltax), (int)(480*deltay), true);}
		else if(BackGround.equals("abstract3")){Sfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.abstract3, options) , (int)(320*deltax), (int)(480*deltay), true);}
		else if(BackGround.equals("blackhole")){Sfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.blackhole, options) , (int)(320*deltax), (int)(480*deltay), true);}
		else if(BackGround.equals("electricblue")){Sfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.electricblue, options) , (int)(320*deltax), (int)(480*deltay), true);}
		else if(BackGround.equals("lighttrails")){Sfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.lighttrails, options) , (int)(320*deltax), (int)(480*deltay), true);}
		else if(BackGround.equals("rainbow")){Sfondo=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.rainbow, options) , (int)(320*deltax), (int)(480*deltay), true);}

		
		
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
		
		
	}
	/**
	 * Every engine works on this service's shared fields.
	 */
	@Override
	public Engine onCreateEngine() {
		
		return new CubeEngine();
		
	}
	
	/**
	 * Three callback chains run on one Handler: mDrawCube redraws every 40 ms, mUpdateTimeTask
	 * samples system data every 2 s, and mUpdateCounter steps the charging animation every 200 ms.
	 * Each chain posts itself again only while mVisible is true, so hiding the wallpaper lets them
	 * end, and onVisibilityChanged starts them again.
	 */
	class CubeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * A no-argument Handler binds to the looper of the thread that builds the engine, so all
		 * the runnables and drawFrame run on that thread.
		 */
		private final Handler mHandler = new Handler();
		private boolean mVisible;
		private BroadcastReceiver batteryLevelReceiver;
		private final Runnable mDrawCube = new Runnable() {
			
			public void run() {
				
				drawFrame();
			}
		};
				
		private Runnable mUpdateTimeTask = new Runnable() {
		    public void run() {
		        // Sampling is skipped while either flag is false, but the task keeps posting
		        // itself every 2 s as long as the wallpaper is visible.
		        if ( visualizza & aggiornadati ) {
		       	AggiornaTutto();
			
		        }
		        if (mVisible) {
		            mHandler.postDelayed( this, 2000l );
		          }
		    }
		};

		
		private Runnable mUpdateCounter = new Runnable() {
		    public void run() {
		        // Counts from 1 to 10 and wraps, so a charging battery's arc grows in ten steps
		        // over two seconds and then starts again.
		        if ( mVisible) {
		        	Contatore++;
		        	if (Contatore == 11)
		        	{
		        		Contatore = 1;
		        	}
		        	mHandler.postDelayed( this, 200l );
		          }
		    }
		};
		
		
		CubeEngine() {
			
		}


		/**
		 * Touch events must be enabled or onTouchEvent never receives the settings tap.
		 */
		public void onCreate(SurfaceHolder surfaceHolder) {
			
	        setTouchEventsEnabled(true);
	        super.onCreate(surfaceHolder);	        
	        
		}
		
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Only the draw chain is removed here; SavePrefs stores the traffic totals before the
			// engine goes away.
			mHandler.removeCallbacks(mDrawCube);
			SavePrefs();
			if (batteryLevelReceiver != null) unregisterReceiver(batteryLevelReceiver);
		}

		/**
		 * Becoming visible reloads the layout, draws at once, starts the sampler after 2 s and the
		 * counter after 150 ms, and reads the traffic totals back from preferences. Hiding removes
		 * all three chains and saves the totals, so the counters survive visibility changes.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				caricaprefs();
				drawFrame();
				mHandler.postDelayed(mUpdateTimeTask, 2000l);
				mHandler.postDelayed(mUpdateCounter, 150l);
				// Long.valueOf throws NumberFormatException if a stored value is not numeric.
				TXData = Long.valueOf(mPrefs.getString("TXData", "0"));
				RXData = Long.valueOf(mPrefs.getString("RXData", "0"));
				Today = Long.valueOf(mPrefs.getString("today", "0"));
				TodayD = Long.valueOf(mPrefs.getString("todayd", "0"));
				visualizza = true;
				
				
			} else {
				mHandler.removeCallbacks(mDrawCube);
				mHandler.removeCallbacks(mUpdateTimeTask);
				mHandler.removeCallbacks(mUpdateCounter);
				SavePrefs();
				visualizza = false;
				
			}
			
		}
		
		
		
		/**
		 * Writes the four traffic values as strings and commits them synchronously; the keys must
		 * match the ones read back in onVisibilityChanged and caricaprefs.
		 */
		public void SavePrefs()
		{
			mPrefsEditor.putString("TXData", String.valueOf(TXData));
			mPrefsEditor.putString("RXData", String.valueOf(RXData));
			mPrefsEditor.putString("today", String.valueOf(Today));
			mPrefsEditor.putString("todayd", String.valueOf(TodayD));
			mPrefsEditor.commit();
		}
		/**
		 * The base layout is 320×480, so a 480×800 surface gives deltax 1.5 and deltay about
		 * 1.667. The factors must be set before CaricaGrafica scales the bitmaps, and the battery
		 * receiver is registered again on every call, in place of the last one.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			
			Larghezza=width;
			Altezza=height;
			deltax=Larghezza/320;
			deltay=Altezza/480;
			caricaprefs();
			CaricaGrafica();
			batteryLevel();
			
			drawFrame();
			
			
			
		}

		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			
			
		}
		

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing mVisible stops drawFrame from posting further frames even if one is already
			// queued.
			mVisible = false;
			mHandler.removeCallbacks(mDrawCube);
			
			
		}
		
		/**
		 * Switching home screens triggers an immediate redraw; the drawing ignores the offsets, so
		 * the image does not pan.
		 */
		@Override
		public void onOffsetsChanged (float xOffset, float yOffset,float xStep,float yStep, int xPixels, int yPixels)
		{
			drawFrame();
		}
		
		@Override
        public void onTouchEvent(MotionEvent event) {
            final int eventaction = event.getAction();
			switch(eventaction){
        case MotionEvent.ACTION_DOWN:
        	eventx = event.getX();
        	break;
        case MotionEvent.ACTION_UP:
			// A tap counts only if the finger moved less than 6 pixels sideways between down and
			// up, and the up lands right of 283 base units and above 67. That area covers the icon
			// drawn at (283, 30) with size 37; with deltax 2.25 the tap must end beyond x 636.75
			// and above y 150.75, and vertical movement is not checked.
			if (Math.abs(event.getX()-eventx)<6 & event.getX() > 283*deltax & event.getY() < 67*deltax) {startactivity();}
			break;
			}
            super.onTouchEvent(event);
        }
		
		/**
		 * Clearing visualizza stops drawing and sampling while the settings activity opens, and
		 * onVisibilityChanged sets it again when the wallpaper shows. FLAG_ACTIVITY_NEW_TASK is
		 * needed because the start comes from a service context, not an activity.
		 */
		public void startactivity()
		{
			visualizza = false;
			Intent settingsActivity = new Intent(getBaseContext(),
                    com.solvovo.lwp.superwallpaper.Settings.class);
			settingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(settingsActivity);
				
		}

		
		/**
		 * Samples only what some slot in the current layout needs: RAM through ActivityManager and
		 * MemUsage, CPU through readUsage and CpuUsage, and traffic through Trafficstat above API
		 * level 7. The clock and battery need nothing here, since the clock reads the time while
		 * drawing and the receiver pushes battery data. readUsage sleeps 360 ms, so each tick with
		 * a CPU slot holds the handler's thread at least that long.
		 */
		public void AggiornaTutto()
		{
			
			if (NumModules == 4)
			{
				if(M41.equals("ram")|M42.equals("ram")|M43.equals("ram")|M44.equals("ram"))
				{final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
				activityManager.getMemoryInfo(mi);
					// availMem is in bytes, and dividing by 1048576 gives whole MB: 734003200
					// bytes becomes 700 MB.
					availableMegs = mi.availMem / 1048576L;
					MemUsage();
				}
				if(M41.equals("cpu")|M42.equals("cpu")|M43.equals("cpu")|M44.equals("cpu")){readUsage();CpuUsage();}
				if(M41.equals("txrx")|M42.equals("txrx")|M43.equals("txrx")|M44.equals("txrx"))
				{
					if (SdkVersion > 7)
					{
						Trafficstat();
					}
				}
				}
			
			if (NumModules == 2)
				{
				if(M41.equals("ram")|M42.equals("ram"))
					{final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
					
		    		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
		    		activityManager.getMemoryInfo(mi);
						availableMegs = mi.availMem / 1048576L;
						MemUsage();}
					if(M41.equals("cpu")|M42.equals("cpu")){readUsage();CpuUsage();}
					if(M41.equals("txrx")|M42.equals("txrx"))
					{
						if (SdkVersion > 7)
						{
							Trafficstat();	
						}
				}
				}
			
			if (NumModules == 1)
			{
				if(M41.equals("ram"))
				{final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				
	    		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
	    		activityManager.getMemoryInfo(mi);
					availableMegs = mi.availMem / 1048576L;
					MemUsage();}
						if(M41.equals("cpu")){readUsage();CpuUsage();}
						if(M41.equals("txrx"))
						{
							if (SdkVersion > 7)
							{
								Trafficstat();
							}
				
			}
			}
		
			
		}
		
		/**
		 * Draws one slot's module at its layout position in layers: backplate, lit LED ticks, the
		 * face bitmap, clock hands, then text, each drawn over the one before. Layout 1 uses the
		 * single large face, layouts 2 and 4 place 160-unit gauges, and layout 2 adds a side panel
		 * with extra readings.
		 */
		public void DrawModulenew(Canvas c, String module, int position, int nummodules) {
	       
	        
	        float Xstart=0;
	        float Ystart=270;
	        int Rotazione=0;
	        double giro=0;
	        float Percent =  0;
	        float RamUsed = 0;
	        float RamPercent = 0;
	        
	        Date dt = new Date();
	        int seconds = dt.getSeconds();
	        int minutes = dt.getMinutes();
	        int hours = dt.getHours();
	        // RAM figures come from the latest samples on every call: TotalRam 1841 and
	        // availableMegs 700 give 1141 MB used and a RamPercent of about 61.98, shown as 61.
	        RamUsed = TotalRam - availableMegs;
	        RamPercent = (RamUsed/TotalRam)*100;
	        
	        
	        // ORIGINAL POSITION BASED ON SCREENSIZE
	        if (nummodules == 1)
	            {
	        	Ystart = 65*deltax;
				
	                DisegnaFrame(c,TaschiSfondo,0,(int)Xstart,(int)Ystart);
	        	 	if (module.equals("anclock")){
	        	 		// DISEGNO IL LED LUCIDO
	        	 		if ( seconds< 5 ){ seconds = 60;}
	        	 		// One seconds tick lights for each 5 seconds elapsed, starting at 167
	        	 		// degrees and stepping 30 degrees: at 17 s the loop runs giro 0, 5 and 10,
	        	 		// lighting ticks at 167, 197 and 227. Below 5 s the count is forced to 60,
	        	 		// so the ring shows all twelve ticks instead of none.
	        	 		for( giro = 0; giro <= (seconds-5); giro +=5 ){Rotazione = (int) (giro * 6) + 167; // 360 / 60 = 6, è la risoluzione di ogni tacca
	        	 		DisegnaFrame(c,TaccaBlu,Rotazione,(int)Xstart,(int)Ystart);}
	        	 		}
	        		// DISEGNO IL LED
	        		if (module.equals("battery")){
	        			if (IsCharging)
		        	 	{
	        				// While charging the arc animates. Integer maths gives (level + 10) /
	        				// 10 times Contatore, so at 45% (55 / 10) is 5, Percent walks 5, 10 …
	        				// 50 as Contatore runs 1 to 10, and the lit ticks grow from one to
	        				// five.
	        				Percent = (((Integer.valueOf(Percentuale)+10) / 10) * Contatore);
	        			}
	        			else
	        			{
	        				Percent =  Integer.valueOf(Percentuale);
	        			}
	        			// One tick lights per started 10 percent, at -28 degrees plus 2.77 per
	        			// percent: 45% runs giro 0 to 40 and, after truncation, draws five ticks
	        			// at -28, 0, 27, 55 and 82 degrees; 100% draws ten ticks ending at 221.
	        			for(giro = 0; giro < (Percent); giro +=10 ){Rotazione = (int) (-28+giro * 2.77);
	        			DisegnaFrame(c,TaccaBlu,Rotazione,(int)Xstart,(int)Ystart);}
	        			}
	        		if (module.equals("cpu")){
	        			for(giro = 0; giro < (CpuUsed); giro +=10 ){Rotazione = (int) (-28+giro * 2.77);
	        			DisegnaFrame(c,TaccaBlu,Rotazione,(int)Xstart,(int)Ystart);}
	        			}
	        		if (module.equals("ram")){
	        			for(giro = 0; giro < (RamPercent); giro +=10 ){Rotazione = (int) (-28+giro * 2.77);
	        			DisegnaFrame(c,TaccaBlu,Rotazione,(int)Xstart,(int)Ystart);}
	        			}
	        		
	        		// DISEGNO IL FRAME DEL TACHIMETRO 1
					DisegnaFrame(c,Tachi1,0,(int)Xstart,(int)Ystart);
					// DISEGNO LE LANCETTE
					if (module.equals("anclock")){
							// The hands use a 12-hour dial: the hour hand turns 30 degrees per
							// hour plus half a degree per minute, so 14:40 gives 2 × 30 + 20 = 80
							// degrees and puts the minute hand at 240. Noon stays 12, giving 360,
							// which is the same as 0.
							if ( hours > 12 ) hours -= 12;
							 Rotazione = (hours * 30) + (minutes / 2);
							 DisegnaFrame(c,OrologioH,Rotazione,(int)Xstart,(int)Ystart);
							 Rotazione = minutes * 6;
							 DisegnaFrame(c,OrologioM,Rotazione,(int)Xstart,(int)Ystart);
						
						
						}
					// DISEGNO I DATI
					if (module.equals("battery")){
						mPaint.setColor(Color.WHITE);
							// Battery Percent
							mPaint.setTextSize(45*deltax);
							// Three-digit values start 8 units further left to make room for the
							// wider text.
							if(Integer.valueOf(Percentuale) < 100)
							{c.drawText(Percentuale+"%",120*deltax ,(142*deltax)+Ystart, mPaint);}
							else{c.drawText(Percentuale+"%",112*deltax ,(142*deltax)+Ystart, mPaint);}
					}
					if (module.equals("cpu")){
						mPaint.setColor(Color.WHITE);
							// CPU Percent
							mPaint.setTextSize(45*deltax);
							if(CpuUsed < 100)
							{c.drawText(CpuUsed+"%",120*deltax ,(142*deltax)+Ystart, mPaint);}
							else{c.drawText(CpuUsed+"%",112*deltax ,(142*deltax)+Ystart, mPaint);}
					}
					if (module.equals("ram")){
						mPaint.setColor(Color.WHITE);
							// Ram Percent
							mPaint.setTextSize(45*deltax);
							if(RamPercent < 100)
							{c.drawText((int)RamPercent + "%",120*deltax ,(142*deltax)+Ystart, mPaint);}
							else{c.drawText((int)RamPercent + "%",112*deltax ,(142*deltax)+Ystart, mPaint);}
					}
					if (module.equals("txrx")){
						String unitat = "Byte";
						String unitar = "Byte";
						mPaint.setTextSize(30*deltax);
						mPaint.setColor(Color.YELLOW);
						float valoret = 0;
						float valorer = 0;
						// Totals use decimal units: while a value is above 1000 it is divided by
						// 1000, and the result is truncated. So 2500000 bytes sent becomes 2500
						// Kb, then 2.5 Mb, printed as 2 Mb. Below API level 8 the gauge shows
						// placeholder text instead.
						if (SdkVersion > 7)
						{
							// Text Send
							valoret = TXData;
							if (valoret > 1000)
							{
								unitat = "Kb";
								valoret = valoret / 1000;
							}
							if (valoret > 1000)
							{
								unitat = "Mb";
								valoret = valoret / 1000;
							}
							if (valoret > 1000)
							{
								unitat = "Gb";
								valoret = valoret / 1000;
							}
							valorer = RXData;
							if (valorer > 1000)
							{
								unitar = "Kb";
								valorer = valorer / 1000;
							}
							if (valorer > 1000)
							{
								unitar = "Mb";
								valorer = valorer / 1000;
							}
							if (valorer > 1000)
							{
								unitar = "Gb";
								valorer = valorer / 1000;
							}
							c.drawText(Integer.valueOf((int)valoret) + " "+unitat,110*deltax ,(115*deltax)+Ystart, mPaint);
							// Text Received
							c.drawText(Integer.valueOf((int)valorer) + " "+unitar,110*deltax ,(169*deltax)+Ystart, mPaint);
							// Text Percent
							float usage = TXData + RXData;
							usage = ((usage / txrxlimit) * 100);
							int percentage = ((int) usage);
							if (percentage > 100){percentage = 100;}
							c.drawText(String.valueOf(percentage)+ "%",155*deltax ,(252*deltax)+Ystart, mPaint);
						}
						else
						{
							mPaint.setTextSize(25*deltax);
							c.drawText("Not Available",98*deltax ,(113*deltax)+Ystart, mPaint);
							c.drawText("Not Available",98*deltax ,(167*deltax)+Ystart, mPaint);
							c.drawText("---",162*deltax ,(252*deltax)+Ystart, mPaint);
						}
					}    
					
	            }
			
			
	   // With two gauges Xstart is 0 and Ystart is 65 or 225 base units, which stacks them. With
	   // four, positions 1 and 3 sit at x 0, 2 and 4 at x 160, 1 and 2 at y 65, and 3 and 4 at y
	   // 225. Xstart stays in base units and is scaled where it is used, while Ystart is already
	   // scaled, so slot 4 at deltax 1.5 lands at (240, 337). Void and txrx slots get no backplate
	   // in these layouts.
	   if (nummodules > 1)
	    {
			   
			    // ORIGINAL POSITION BASED ON SCREENSIZE
			    // SE 4 MODULI (mette i tachi di 4 a quadrante)
				// SE 2 MODULI (mette 2 tachi uno sopra l'altro)
				if (nummodules == 2){
							Xstart = 0;
							}else {
								if ((position == 1)|(position == 3)){Xstart = 0;}
								if ((position == 2)|(position == 4)){Xstart = 160;}
								}
				
				
				if(nummodules == 2){ if((position == 1)){Ystart = 65*deltax;}
									if((position == 2)){Ystart = 225*deltax;}
									}
									else{
										if((position == 1)|(position == 2)){Ystart = 65*deltax;}
										if((position == 3)|(position == 4)){Ystart = 225*deltax;}
										}
				
					
					// DISEGNO IL FRAME DEL TACHIMETRO 1
					if ((module.equals("void")) | (module.equals("txrx"))){}else{DisegnaFrame(c,TaschiSfondo,0,(int)(Xstart*deltax),(int)Ystart);}
				
					if (module.equals("anclock")){
						// DISEGNO IL LED LUCIDO
						if(seconds<5) seconds = 60; // 00, 59, 58, 57, 56 
						for(int giro2 = 0; giro2 <= (seconds-5); giro2 +=5 ){Rotazione = (int) (giro2 * 6) + 167;
						DisegnaFrame(c,TaccaBlu,Rotazione,(int)(Xstart*deltax),(int)Ystart);}
														
						}
					
					if (module.equals("battery")){
						// DISEGNO IL LED
						if (IsCharging)
						{
		        			Percent = (((Integer.valueOf(Percentuale)+10) / 10) * Contatore);
					 	}else
					 		{
						Percent =  Integer.valueOf(Percentuale);
					 		}
					 		for(giro = 0; giro < (Percent); giro +=10 ){Rotazione = (int) (-28+giro * 2.77);
					 			DisegnaFrame(c,TaccaBlu,Rotazione,(int)(Xstart*deltax),(int)Ystart);}
					 			}
					
					if (module.equals("cpu")){
						// DISEGNO IL LED
						for(giro = 0; giro < (CpuUsed); giro +=10 ){Rotazione = (int) (-28+giro * 2.77);
						DisegnaFrame(c,TaccaBlu,Rotazione,(int)(Xstart*deltax),(int)Ystart);}
						}
					if (module.equals("ram")){
						// DISEGNO IL LED
						for(giro = 0; giro < (RamPercent); giro +=10 ){Rotazione = (int) (-28+giro * 2.77);
						DisegnaFrame(c,TaccaBlu,Rotazione,(int)(Xstart*deltax),(int)Ystart);}
						}
					// DISEGNO IL FRAME DEL TACHIMETRO 1
					if (position == 1){DisegnaFrame(c,Tachi1,0,(int)(Xstart*deltax),(int)Ystart);}
					// The face bitmap is picked by position, not by module, matching how
					// CaricaGrafica filled Tachi1 to Tachi4 from slots M41 to M44.
					if (position == 2){DisegnaFrame(c,Tachi2,0,(int)(Xstart*deltax),(int)Ystart);}
					if (position == 3){DisegnaFrame(c,Tachi3,0,(int)(Xstart*deltax),(int)Ystart);}
					if (position == 4){DisegnaFrame(c,Tachi4,0,(int)(Xstart*deltax),(int)Ystart);}
					// DISEGNO LE LANCETTE
					if (module.equals("anclock"))
					{
						if ( hours > 12 ) hours -= 12;
						 Rotazione = (hours * 30) + (minutes / 2);
						 DisegnaFrame(c,OrologioH,Rotazione,(int)(Xstart*deltax),(int)Ystart);
						 Rotazione = minutes * 6;
						 DisegnaFrame(c,OrologioM,Rotazione,(int)(Xstart*deltax),(int)Ystart);
					}

					// DISEGNO I DATI
					if (module.equals("battery")){mPaint.setColor(Color.WHITE);
						// Battery Percent
							mPaint.setTextSize(22*deltax);
								if(Integer.valueOf(Percentuale) < 100)
									{c.drawText(Percentuale+"%",(60+Xstart)*deltax ,(71*deltax)+Ystart, mPaint);}
									else{c.drawText(Percentuale+"%",(57+Xstart)*deltax ,(71*deltax)+Ystart, mPaint);}}
					if (module.equals("cpu")){mPaint.setColor(Color.WHITE);
						// CPU Percent
							mPaint.setTextSize(22*deltax);
							if(CpuUsed < 100)
								{c.drawText((int)CpuUsed+"%",(60+Xstart)*deltax ,(71*deltax)+Ystart, mPaint);}
							else{c.drawText((int)CpuUsed+"%",(57+Xstart)*deltax ,(71*deltax)+Ystart, mPaint);}}
					if (module.equals("ram")){mPaint.setColor(Color.WHITE);
						// Ram Percent
							mPaint.setTextSize(22*deltax);
							if(RamPercent < 100)
							{c.drawText((int)RamPercent+"%",(60+Xstart)*deltax ,(71*deltax)+Ystart, mPaint);}
							else{c.drawText((int)RamPercent+"%",(57+Xstart)*deltax ,(71*deltax)+Ystart, mPaint);}}
					if (module.equals("txrx"))
					{
						String unitat = "Byte";
						String unitar = "Byte";
						mPaint.setTextSize(20*deltax);
						mPaint.setColor(Color.YELLOW);
						float valoret = 0;
						float valorer = 0;
						if (SdkVersion > 7)
						{
							// Text Send
							valoret = TXData;
							if (valoret > 1000)
							{
								unitat = "Kb";
								valoret = valoret / 1000;
							}
							if (valoret > 1000)
							{
								unitat = "Mb";
								valoret = valoret / 1000;
							}
							if (valoret > 1000)
							{
								unitat = "Gb";
								valoret = valoret / 1000;
							}
							valorer = RXData;
							if (valorer > 1000)
							{
								unitar = "Kb";
								valorer = valorer / 1000;
							}
							if (valorer > 1000)
							{
								unitar = "Mb";
								valorer = valorer / 1000;
							}
							if (valorer > 1000)
							{
								unitar = "Gb";
								valorer = valorer / 1000;
							}
							c.drawText(Integer.valueOf((int)valoret) + " "+unitat,(55+Xstart)*deltax ,(59*deltax)+Ystart, mPaint);
							// Text Received
							c.drawText(Integer.valueOf((int)valorer) + " "+unitar,(55+Xstart)*deltax ,(85*deltax)+Ystart, mPaint);
							// Text Percent
							float usage = TXData + RXData;
							usage = ((usage / txrxlimit) * 100);
							int percentage = ((int) usage);
							if (percentage > 100){percentage = 100;}
							c.drawText(String.valueOf(percentage)+ "%",(75+Xstart)*deltax ,(128*deltax)+Ystart, mPaint);
						}
						else
						{
							mPaint.setTextSize(18*deltax);
							c.drawText("Not avail.",(48+Xstart)*deltax ,(59*deltax)+Ystart, mPaint);
							c.drawText("Not avail.",(48+Xstart)*deltax ,(85*deltax)+Ystart, mPaint);
							c.drawText("---",(75+Xstart)*deltax ,(128*deltax)+Ystart, mPaint);
						}
					}   
					
					if(nummodules == 2)
					  {
					
					if (position == 1){DisegnaFrame(c,Tachi1info,0,(int)(81*deltax),(int)Ystart);}
					if (position == 2){DisegnaFrame(c,Tachi2info,0,(int)(81*deltax),(int)Ystart);}
					
					if (module.equals("anclock"))
					{
						mPaint.setTextSize(16*deltax);
						mPaint.setColor(Color.YELLOW);
						   // Data
						   String formatdata = "dd-MM-yyyy";
						   // Date, weekday and time are formatted in the device's default locale
						   // on every frame.
						   SimpleDateFormat data = new SimpleDateFormat(formatdata,Locale.getDefault());
						   // Time
						   String formatora = "HH:mm:ss";
						   SimpleDateFormat orario = new SimpleDateFormat(formatora,Locale.getDefault());
						   // Weekdat
						   String formatgiorno = "E";
						   SimpleDateFormat giorno = new SimpleDateFormat(formatgiorno,Locale.getDefault());
						   // Text Date
						   c.drawText(data.format(new Date()) ,207*deltax ,(51*deltax)+Ystart, mPaint);
						   c.drawText(giorno.format(new Date()) ,231*deltax ,(85*deltax)+Ystart, mPaint);
						   mPaint.setTextSize(18*deltax);
						   c.drawText(orario.format(new Date()) ,213*deltax ,(118*deltax)+Ystart, mPaint);
						
						
					}
					// DISEGNO I DATI
					if (module.equals("battery")){
						// The raw voltage, in millivolts, is divided by 10 up to three times while
						// it exceeds 10: 4150 becomes 415, then 41.5, then 4.15, shown as 4.15V.
						float Volt2 = Float.valueOf(Voltage);
						if (Volt2 >10){Volt2 =  Volt2/10;}
						if (Volt2 >10){Volt2 =  Volt2/10;}
						if (Volt2 >10){Volt2 =  Volt2/10;}
						mPaint.setTextSize(19*deltax);
						mPaint.setColor(Color.YELLOW);
						// Text Voltage
						c.drawText(String.format("%.02f",Volt2)+"V" ,217*deltax ,(51*deltax)+Ystart, mPaint);
						// Text Temperature
						c.drawText(String.format("%.01f",Float.valueOf(Temperatura))+"°"+TemperaturaUnita ,217*deltax ,(118*deltax)+Ystart, mPaint);
						// Text Plug
						if(statusString.equals("Charging"))
						{
							// Only Charging and Full get labels of their own; InUse, Unknown and
							// any other status show In Use.
							c.drawText("Charging" ,205*deltax ,(84*deltax)+Ystart, mPaint);
						}
						else
						{
							if(statusString.equals("Unknown"))
							{
								c.drawText("In Use" ,215*deltax ,(84*deltax)+Ystart, mPaint);
							}
							else
							{
								if(statusString.equals("Full"))
								{
									c.drawText("FULL" ,221*deltax ,(84*deltax)+Ystart, mPaint);
								}
								else
								{
									c.drawText("In Use" ,215*deltax ,(84*deltax)+Ystart, mPaint);
								}
							}
						}

					}
					// The third line shows 100 minus CpuUsed, so 30% busy prints 70%.
					if (module.equals("cpu")){
						mPaint.setTextSize(19*deltax);
						mPaint.setColor(Color.YELLOW);
						// Text Frequenza
						c.drawText(String.valueOf((int)cpuactual)+" Mhz" ,205*deltax ,(51*deltax)+Ystart, mPaint);
						// Text Frequenza Max
						c.drawText(String.valueOf((int)cpumax)+" Mhz" ,205*deltax ,(85*deltax)+Ystart, mPaint);
						// Text Usage in %
						c.drawText((100 - ((int)CpuUsed))+"%" ,225*deltax ,(118*deltax)+Ystart, mPaint);
					}
					if (module.equals("ram")){
						mPaint.setTextSize(19*deltax);
						mPaint.setColor(Color.YELLOW);
						// Text Total
						c.drawText(TotalRam+"MB" ,217*deltax ,(51*deltax)+Ystart, mPaint);
						// Text Used
						c.drawText(((int)RamUsed)+"MB" ,217*deltax ,(85*deltax)+Ystart, mPaint);
						// Text Free
						c.drawText(((int)availableMegs)+"MB" ,217*deltax ,(118*deltax)+Ystart, mPaint);
					}
					if (module.equals("txrx"))
					{
						String unitat = "B";
						String unital = "B";
						mPaint.setTextSize(20*deltax);
						mPaint.setColor(Color.YELLOW);
						float valoret = 0;
						float valorel = 0;
						// The daily counter Today and the limit are scaled like the totals above,
						// so the default 10000000 limit prints 10 Mb; the middle line is always
						// ---.
						if (SdkVersion > 7)
						{
							// Test Utilizzato
							valoret = Today;
							if (valoret > 1000){unitat = "Kb";valoret = valoret / 1000;}
							if (valoret > 1000){unitat = "Mb";valoret = valoret / 1000;}
							if (valoret > 1000){unitat = "Gb";valoret = valoret / 1000;}
							// Text Limite
							valorel = txrxlimit;
							if (valorel > 1000){unital = "Kb";valorel = valorel / 1000;}
							if (valorel > 1000){unital = "Mb";valorel = valorel / 1000;}
							if (valorel > 1000){unital = "Gb";valorel = valorel / 1000;}
							c.drawText(Integer.valueOf((int)valorel) + " "+unital,212*deltax ,(51*deltax)+Ystart, mPaint);
							// Text Usato Ora
							c.drawText("---",212*deltax ,(85*deltax)+Ystart, mPaint);
							// Text Usato
							c.drawText(Integer.valueOf((int)valoret) + " "+unitat,212*deltax ,(118*deltax)+Ystart, mPaint);
						}
						else
						{
							mPaint.setTextSize(18*deltax);
							c.drawText("Not Avail.",205*deltax ,(51*deltax)+Ystart, mPaint);
							c.drawText("Not Avail.",205*deltax ,(85*deltax)+Ystart, mPaint);
							c.drawText("Not Avail.",205*deltax ,(118*deltax)+Ystart, mPaint);
						}
					}   
					    }
					
					}
					
	    }
		
		
		/**
		 * Registers a receiver for ACTION_BATTERY_CHANGED, a sticky broadcast, so the current
		 * state arrives right after registration and again on each change; the receiver only
		 * stores text fields that DrawModulenew parses on every frame.
		 */
		private void batteryLevel() {
	        if (batteryLevelReceiver != null) unregisterReceiver(batteryLevelReceiver);
	        batteryLevelReceiver = new BroadcastReceiver() {
	            public void onReceive(Context context, Intent intent) {
	                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
	                    int rawlevel = intent.getIntExtra("level", -1);
	                    int scale = intent.getIntExtra("scale", -1);
	                    int status = intent.getIntExtra("status", 0);
	                    int tensione = intent.getIntExtra("voltage", 0);
	                    float temperature = intent.getIntExtra("temperature", 0);
	                    // Raw values of 140 or more are treated as tenths of a degree, so 305
	                    // becomes 30.5; lower values are kept as whole degrees.
	                    if (temperature >= 140){temperature = temperature / 10;}
	                    temper = temperature;
	                    // Conversion happens only when TemperaturaUnita equals °F, and the result
	                    // is truncated to whole degrees, so 30.5 becomes 86.
	                    if (TemperaturaUnita.equals("°F")){
	                    	temperature = (int) ((temperature*1.8) + 32);
	                    }
	                    int level = -1;
	                    // Level is a percentage of the scale, so 87 of 100 gives 87 and 3 of 4
	                    // gives 75; if either extra is missing or the scale is zero, it stays -1.
	                    if (rawlevel >= 0 && scale > 0) {
	                        level = (rawlevel * 100) / scale;
	                    }
	                    Percentuale=String.valueOf(level);
	                    Voltage=String.valueOf(tensione);
	                    Temperatura=String.valueOf(temperature);
	                    // The flags are reset before the switch, so a status outside the three
	                    // cases reads as Unknown and not charging; Full leaves IsCharging false,
	                    // so a full battery shows a still arc.
	                    IsCharging = false;
	                    statusString = "Unknown";
		                    switch (status) {
		                    case BatteryManager.BATTERY_STATUS_CHARGING:
		                    	statusString = "Charging";
		                    	IsCharging = true;
		                        break;
		                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
		                    	statusString = "InUse";
		                    	IsCharging = false;
		                        break;
		                    case BatteryManager.BATTERY_STATUS_FULL:
		                    	statusString = "Full";
		                        break;
		                    }
	                    }
	            }
	        };
	        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	        registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	    }
	
		/**
		 * Draws a bitmap with its top-left corner at (x, y), rotated by rotate degrees about its
		 * own centre. save and restore undo the translate and rotate, so every call starts from an
		 * untransformed canvas; for example, a 160×160 tick drawn at (0, 97) turns about screen
		 * point (80, 177).
		 */
		public void DisegnaFrame(Canvas c,Bitmap frame,int rotate, int x,int y)
		{
			//Inserisco la bounding box
			c.save();
		
			c.translate(x,y);
			
			//Ruoto attorno al centro dell'immagine
			c.rotate(rotate, frame.getWidth() / 2, frame.getHeight() / 2);
			
			
			//Draw image no coordinate
			c.drawBitmap(frame, 0, 0, mPaint);
			
			c.restore();
			
			
		}
	    /**
	     * Locks the surface and paints the background, the gauges for the current layout and then
	     * the settings icon, so the icon sits above the gauges where onTouchEvent expects it. The
	     * finally block unlocks the canvas even if drawing throws. Every call then removes any
	     * queued frame before posting the next one 40 ms later, so calls from several callbacks
	     * still leave one chain of about 25 frames per second.
	     */
	    void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			
			Canvas c = null;
			// With visualizza cleared the surface is left alone, but the frame chain below keeps
			// running, so drawing resumes as soon as the flag is set again.
			if (visualizza)
			{
			try {
				
				c = holder.lockCanvas();
				// lockCanvas returns null when the surface is not ready, and then the frame is
				// skipped.
				if(c != null)
				{
					// A pending reload takes this frame's place: the canvas is posted with no new
					// drawing, and the next frame, 40 ms later, uses the reloaded bitmaps.
					if (Aggiorna)
					{
						caricaprefs();
						visualizza = true;
						CaricaGrafica();
						Aggiorna = false;
					}
					else
					{	
				
					//Sfondo Aggiornato
					if (BackGround.equals("blue")){c.drawColor(Color.BLUE);}
					else if (BackGround.equals("gray")){c.drawColor(Color.GRAY);}
					else if (BackGround.equals("black")){c.drawColor(Color.BLACK);}
					else{DisegnaFrame(c,Sfondo,0,0,0);}
					
					//Uscita dei Tachimetri Aggiornati
					if (NumModules == 4)
					{
						// Slots are drawn in order 1 to 4, each with its own id and position.
						DrawModulenew(c,M41,1,4);
						DrawModulenew(c,M42,2,4);
						DrawModulenew(c,M43,3,4);
						DrawModulenew(c,M44,4,4);
						
					}
					if (NumModules == 2)
					{
						DrawModulenew(c,M41,1,2);
						DrawModulenew(c,M42,2,2);
					}
					if (NumModules == 1)
					{
						DrawModulenew(c,M41,1,1);
					}
					// Disegno Il Tachimetro dei Settings Posizionato Fisso in Alto a Destra
					DisegnaFrame(c,Settings,0,(int)(283*deltax),(int)(30*deltax));
					}
					}
			}finally {
					 
				if (c != null)
					holder.unlockCanvasAndPost(c);
				
			}
			}
			mHandler.removeCallbacks(mDrawCube);
			if (mVisible) {
				mHandler.postDelayed(mDrawCube, 40);
			}
		}

		/**
		 * Does nothing; preference changes reach the wallpaper through caricaprefs on visibility
		 * and surface changes and through the Aggiorna flag.
		 */
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			
			
		}

	}
	
    
    /**
     * Reads the first line of /proc/meminfo, the MemTotal entry in kB, and stores it in MB.
     * Splitting on single spaces leaves empty tokens where the line is padded, so the number is
     * taken from token 9, or from token 10 when token 9 is empty; 1886000 kB gives 1841 MB.
     */
    private void MemUsage()
    {
    	try {   
    	BufferedReader reader = new BufferedReader( new InputStreamReader(new FileInputStream("/proc/meminfo")), 1000);
    	String line = reader.readLine();
    	reader.close();
    	String[] toks = line.split(" ");
    	long currTotal = 0;
    	if (!toks[9].equals("")){
    		currTotal = Long.parseLong(toks[9]);
    		}else if(!toks[10].equals("")){currTotal = Long.parseLong(toks[10]);
    	}
    	TotalRam = (int)(currTotal / 1024);
    	} catch (IOException ex) {
    			ex.printStackTrace();
    	}

    }
    
    // Legge la frequenza attuale e massima di cpu0 in MHz
    private void CpuUsage()
    {
    	try {   
    	BufferedReader reader = new BufferedReader( new InputStreamReader(new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")), 1000);
    	String line = reader.readLine();
    	reader.close();
    	// scaling_cur_freq is in kHz, so dividing by 1000 gives MHz: 1512000 becomes 1512.
    	cpuactual = ((Long.parseLong(line.split(" ")[0])) / 1000);
    	BufferedReader reader1 = new BufferedReader( new InputStreamReader(new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")), 1000);
    	line = reader1.readLine();
    	reader1.close();
    	// cpuinfo_max_freq uses the same kHz units and the same conversion.
    	cpumax = (Long.parseLong(line.split(" ")[0])) / 1000;
    	} catch (IOException ex) {
    			ex.printStackTrace();
    	}

    }
    
    /**
     * Reads the combined cpu line of /proc/stat twice, 360 ms apart, and sets CpuUsed to the busy
     * share of the time that passed. Splitting on single spaces leaves an empty token after the
     * cpu label, so toks[2] to toks[8] are user, nice, system, idle, iowait, irq and softirq; idle
     * is toks[5], and the other six count as busy, iowait included.
     */
    public void readUsage() {
try {
RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
String load = reader.readLine();
String[] toks = load.split(" ");

long idle1 = Long.parseLong(toks[5]);
long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])+ Long.parseLong(toks[6])+ Long.parseLong(toks[7])+ Long.parseLong(toks[8]);
// The sleep blocks the thread that called readUsage.
try {Thread.sleep(360);} catch (Exception e) {}
// seek(0) goes back to the start of the file so the second read gets a fresh first line.
reader.seek(0);
load = reader.readLine();
reader.close();
toks = load.split(" ");
long idle2 = Long.parseLong(toks[5]);
long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])+ Long.parseLong(toks[6])+ Long.parseLong(toks[7])+ Long.parseLong(toks[8]);
// Busy time gained times 100, divided by total time gained, in integer maths: busy going from 1000
// to 1090 with idle from 5000 to 5010 gives 90 × 100 / 100 = 90%.
CpuUsed = (long)(float)((cpu2 - cpu1) * 100L / ((cpu2 + idle2) - (cpu1 + idle1)));
} catch (IOException ex) {ex.printStackTrace();}
}
    
    /**
     * Takes the current TrafficStats counters as the baseline, either the all-interface totals or
     * the mobile-only ones depending on txrxwifi, and loads the saved traffic totals from
     * preferences.
     */
    private void initdata()
    {
    	if (SdkVersion > 7)
    	{
    		if (txrxwifi)
    		{
    			ByteTXold = TrafficStats.getTotalTxBytes();
    			ByteRXold = TrafficStats.getTotalRxBytes();
    		}
    		else
    		{
    			ByteTXold = TrafficStats.getMobileTxBytes();
        		ByteRXold = TrafficStats.getMobileRxBytes();
    		}
		}
		TXData = Long.valueOf(mPrefs.getString("TXData", "0"));
		RXData = Long.valueOf(mPrefs.getString("RXData", "0"));
		TodayD = Long.valueOf(mPrefs.getString("TodayD", "1"));
		Today = Long.valueOf(mPrefs.getString("Today", "1"));
    	
    }
    
    /**
     * Reads the current counters and then either resets or adds up. With Azzera set, it zeroes the
     * totals and the daily count both in memory and in preferences and takes the readings as the
     * new baseline. Otherwise, if either counter grew since the last call, it adds the growth to
     * the totals and to the daily sum: a send counter going from 1000 to 1500 adds 500.
     */
    private void Trafficstat()
	{
    			
		Date dt = new Date();
    	if (SdkVersion > 7)
    	{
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
    		   
		// Azzera il dato
		if (Azzera)
		{
			// Date.getDay gives the weekday, 0 to 6, which serves as the day marker.
			TodayD = dt.getDay();
			ByteTXold = byteTXnow;
			ByteRXold = byteRXnow;
			mPrefsEditor.putString("TXData", "0");
			mPrefsEditor.putString("RXData", "0");
        	mPrefsEditor.putString("today", "0");
        	Today = 0;
        	mPrefsEditor.commit();
			TXdataCurr = 0;
			RXdataCurr = 0;
			TXData = 0;
			RXData = 0;
			Azzera = false;
		}
		else
		{
			// Traffico Attuale
			if (byteTXnow > ByteTXold | byteRXnow > ByteRXold)
			{
				// Traffico Inviato/Ricevuto in questo istante
				TXdataCurr = Math.max(0, byteTXnow - ByteTXold);
				RXdataCurr = Math.max(0, byteRXnow - ByteRXold);
				
				// Traffico Inviato/Ricevuto totale
				TXData = TXData + TXdataCurr;
				RXData = RXData + RXdataCurr;
				
				// Aggiorno Contatori Vecchi
				ByteTXold = byteTXnow;
				ByteRXold = byteRXnow;
				
				//Controllo del giorno della misurazione
				long TodayNew = dt.getDay();
				// A new weekday starts the daily sum with this interval's traffic, so 300 bytes
				// sent and 700 received just after midnight make Today 1000. Only the weekday is
				// compared, and only on samples where traffic grew.
				if (TodayNew != TodayD)
	        	{
					
					Today = TXdataCurr + RXdataCurr;
					TodayD = TodayNew;
	        	}
				else
				{
				Today = Today + TXdataCurr + RXdataCurr;
				}
			}
		}
		
		// Aggiorna i vecchi valori dei contatori
		ByteTXold = byteTXnow;
		ByteRXold = byteRXnow;
		
	}

  
}
