/*
 * Renders a live-wallpaper dashboard with OpenGL ES 1.0: a background plus one, two or four gauge
 * modules (analog clock, battery, CPU, RAM, data traffic), built from textured quads and text
 * labels. onSurfaceCreated loads every bitmap named in Immagini as a texture and prepares the
 * label atlases and digit sprite. onSurfaceChanged derives the layout scale and projection, and
 * onDrawFrame calls drawFrame, which places each module through DrawModulenew. Every image goes
 * through DisegnaFrame, which maps a pixel rectangle onto the shared unit quad. The public fields
 * hold the readings and settings each frame reads; this class writes only the label caches,
 * Contatore, Aggiorna and the layout values.
 */
package com.solvovo.lwp.superwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class CubeRenderer implements GLWallpaperService.Renderer{
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	
	/**
	 * Raw voltage reading; the battery panel divides it by ten while it is above 10 (at most three
	 * times) to get volts.
	 */
	public int Voltage;
	public Context context;
	long oldtime = 0;
	public boolean landscape;
	public boolean visible = true;
	/**
	 * Load percentage that drives the CPU ticks and text; 100 or more switches to the fixed "100"
	 * layout.
	 */
	public int cpupercentage = 0;
	public int cpuactual = 0;
	public int cpumax = 0;
	/**
	 * Strings last baked into mLabelsvar; each draw compares fresh text against them so the atlas
	 * is rebuilt only when something changed.
	 */
	public String mData="12-12-2011";
	public String mGiorno="Lunedi";
	public String mOra="12:00:00";
	public String mVolt="3.0V";
	public String mStatus="Charging";
	/**
	 * When true, the next drawFrame only rebuilds the fixed labels, draws nothing else and clears
	 * the flag.
	 */
	public boolean  Aggiorna = true;
	/**
	 * A name found in defaultBackgrounds draws that image; "gray" selects a gray clear colour; any
	 * other value gives black.
	 */
	public String BackGround = "blue";
	/**
	 * Module names for slots 1 to 4, matched against anclock, anclock2, battery, cpu, ram and
	 * txrx; NumModules 1 draws only M41, 2 draws M41 and M42, 4 draws all, any other count draws
	 * none.
	 */
	public String M41 = "anclock";
	public String M42 = "battery";
	public String M43 = "ram";
	public String M44 = "cpu";
	public int NumModules = 4;
	/**
	 * Both are in megabytes (drawn with the Mb label); their difference is the used RAM.
	 */
	public int TotalRam = 400;
	public long availableMegs = 100;
	/**
	 * Scale from the 480-pixel-wide design layout to the surface, set in onSurfaceChanged; every
	 * layout constant is multiplied by it.
	 */
	public float ratio = 1f;
	/**
	 * Surface height and width in pixels, which DisegnaFrame divides by to normalise rectangles.
	 */
	public float Altezza = 320;
	public float Larghezza = 240;
	public boolean IsCharging = false;
	/**
	 * Battery level as decimal text, parsed with Integer.valueOf on every draw, so a non-numeric
	 * string throws NumberFormatException mid-frame.
	 */
	public String Percentuale = "50";
	/**
	 * Steps 1 to 10, one step per visible frame; it multiplies the charging battery fill so the
	 * gauge animates.
	 */
	public int Contatore = 1;
	public String statusString = "OK";
	public float Temperatura = 25;
	public String TemperaturaUnita = "C";
	public int SdkVersion = 0;
	public long TXData = 0;
	public long RXData = 0;
	/**
	 * Byte total counted as 100 percent; TXData plus RXData over it gives the usage figure.
	 */
	public long txrxlimit = 10000000;
	public long Today = 0;
	public boolean showsettings = true;
	public boolean customclock = false;
	public String CustomClockName = "";
	/**
	 * Each entry must also appear in Immagini, because DisegnaFrame finds the texture by name.
	 */
	public List<String> defaultBackgrounds = new ArrayList<String>(Arrays.asList("bluewaves", "abstract1", "abstract2", "abstract3", "blackhole", "electricblue", "lighttrails", "rainbow"));
	
	/**
	 * The order fixes texture slots: entry i is loaded from the raw resource of that name and
	 * bound as textures[i], and nametopos maps names back to indices, so a new image needs a raw
	 * resource with the same name.
	 */
	public String[] Immagini = new String[] {"taccablu", "orologio", "orologioore", "orologiominuti","tachisfondo",
			"tachibatt", "tachicpu","tachiram", "infoclock", "infocpu", "inforam", "infobattery", "infodatidx", "infodatisx", "settings", 
			"abstract1", "abstract2", "abstract3", "anubisclock", "anubishour", "anubisminute", "blackhole", "electricblue", "lighttrails", "rainbow", "bluewaves"};
	private static int[] textures;
	/**
	 * Unit square corners in strip order bottom-left, top-left, bottom-right, top-right, so four
	 * vertices form two triangles covering -1..1 on both axes.
	 */
	private float vertices[] = {
			
			-1.0f, -1.0f, 0.0f,
			-1.0f,  1.0f, 0.0f,
			 1.0f, -1.0f, 0.0f,
			 1.0f,  1.0f, 0.0f};

	/**
	 * v is 1 on the bottom vertices and 0 on the top ones, because bitmap rows upload top row
	 * first; this keeps images upright.
	 */
	private float texture[] = { 
			
			
			0.0f, 1.0f, 
			0.0f, 0.0f,
			1.0f, 1.0f, 
			1.0f, 0.0f
			
			
	};
	
	private int mWidth;
	private int mHeight;
	private Context mContext;
	
	/**
	 * mLabels holds the fixed unit strings and mLabelsvar the changing ones (date, day, time,
	 * voltage, status), so the changing set can be rebuilt without touching the other.
	 */
	private LabelMaker mLabels;
	private LabelMaker mLabelsvar;
	/**
	 * Shared by both label sets and the digit sprite; each init call resets its colour and size
	 * before use.
	 */
	private Paint mLabelPaint;
	private NumericSprite mNumericSprite;
	public Typeface mFace;
	
	/**
	 * Ids returned by LabelMaker.add, valid only for the atlas built by the latest initlabels or
	 * initlabelsvar call.
	 */
	public int mLabelMhz;
	public int mLabelPerc;
	public int mLabelByte;
	public int mLabelKb;
	public int mLabelMb;
	public int mLabelGb;
	public int mLabelVoid;
	public int mLabelNA;
	public int mLabelDc;
	public int mLabelDate;
	public int mLabelGiorno;
	public int mLabelOra;
	public int mLabelVolt;
	public int mLabelStatus;
	
	public static class Origin {
		float x;
	}


	/**
	 * Only prepares the paint and the DS-DIGIT font from assets; GL objects are made later in
	 * onSurfaceCreated. ratio is still 1 here, so the size of 30 is replaced once initlabels runs.
	 */
	public CubeRenderer(Context context) {
		mContext = context;
		mLabelPaint = new Paint();
		mLabelPaint.setTextSize(30*ratio);
		mLabelPaint.setAntiAlias(true);
		mLabelPaint.setARGB(0xff, 0x00, 0xff, 0x00);
		
		mFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DS-DIGIT.TTF");
		mLabelPaint.setTypeface(mFace);
	}
	
	private void initSquare() {
		//VERTEX
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		//TEXTURE	
		byteBuffer = ByteBuffer.allocateDirect(texture.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuffer.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
	}

	
	@Override
	public void onDrawFrame(GL10 gl) {
		   // When hidden, nothing is cleared or drawn.
		   if(visible){
			gl.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
			gl.glLoadIdentity();
			drawFrame(gl);
			
			// Wraps after 10, so the counter runs 1,2,...,10,1.
			Contatore++;
			if(Contatore==11){Contatore=1;}
			   }
		
	}
	
	
	
	     
	     public void drawBackground(GL10 gl) {
	    	 boolean isImage = false;
	    	 if (defaultBackgrounds.indexOf(BackGround) > -1) {
	    		 isImage = true;
	    	 }
	    	 if (isImage) {
	    		 // Portrait sizes the image to the 480x800 design area scaled by ratio; landscape
	    		 // fills the surface and passes -90, which DisegnaFrame turns into a 450-degree
	    		 // glRotatef. ignoreOrigin is true so Globals.xOrigin does not shift it.
	    		 float dimX = (landscape) ? mWidth : 480 * ratio;
				 float dimY = (landscape) ? mHeight : 800 * ratio;
	             float rotation = (landscape) ? -90 : 0;
	             DisegnaFrame(gl, BackGround, dimX, dimY, rotation, 0f, 0f, true);
				
			} else if (BackGround.equals("gray")) {
				// glClearColor affects only later glClear calls; onDrawFrame has already cleared
				// this frame, so the colour shows from the next frame on.
				gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
			} else {
				gl.glClearColor(0f, 0f, 0f, 1);
			}
	     }
	
	     public void drawFrame(GL10 gl) {
	    	
	    	 
	    	
	    	if(gl!=null){
	    	// A rebuild frame: labels are remade at 60 for a single large module or 30 otherwise,
	    	// and nothing else is drawn this frame.
	    	if(Aggiorna){ Aggiorna=false;
	    	if(NumModules ==1){initlabels(gl, 60);}else{initlabels(gl, 30);}
	    	                  }
	    	else {
	    		
	    	// Enable the texture state
	    	gl.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
	    	//Point to our buffers
	    	gl.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
	    	
	    	// Every quad reads the same buffers: three floats per vertex and two per texture
	    	// coordinate, tightly packed (stride 0).
	    	gl.glVertexPointer(3, GLES10.GL_FLOAT, 0, vertexBuffer);
	    	gl.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, textureBuffer);
	    	
	    	
	    	// Background first so the modules blend over it with the blending set up in
	    	// onSurfaceChanged.
	    	drawBackground(gl);
	    	
	    	
	    	if(NumModules ==4){DrawModulenew(gl, M41, 1, 4);
			DrawModulenew(gl, M42, 2, 4);
			DrawModulenew(gl, M43, 3, 4);
			DrawModulenew(gl, M44, 4, 4);
	    	}
	    	if(NumModules ==2){DrawModulenew(gl, M41, 1, 2);
			DrawModulenew(gl, M42, 2, 2);
			}
	    	if(NumModules ==1){DrawModulenew(gl, M41, 1, 1);}
	    	
	    	// Settings icon x: in landscape it sits near the horizontal centre, shifted left by
	    	// half the 60-pixel icon; in portrait at 420 design pixels, ending at the right edge
	    	// of the 480 layout.
	    	float div = (landscape) ? Larghezza / 2 - (30 * ratio) : (420 * ratio);
			if (showsettings) {
				DisegnaFrame(gl, "settings", 60 * ratio, 60 * ratio, 0f, div, (40 * ratio));
			}
			
	    	
	    	//Disable the client state before leaving
	    	gl.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
	    	//Disable the client state before leaving
	    	gl.glDisableClientState(GLES10.GL_VERTEX_ARRAY);

	    	
	    	                      }
	    	}
	    	
		}
		
		/**
		 * Draws one label from the variable atlas, bracketing it with begin/end so it can sit
		 * between quad draws; beginDrawing gets the surface size.
		 */
		public void drawtextvar(GL10 gl,int ID, float x, float y){
			
	    	mLabelsvar.beginDrawing(gl, mWidth, mHeight);
	    	mLabelsvar.draw(gl, x, y,ID);
	    	mLabelsvar.endDrawing(gl);
			
		}
		
		/**
		 * Same as drawtextvar but from the fixed-label atlas.
		 */
		public void drawtext(GL10 gl,int ID, float x, float y){
			
	    	mLabels.beginDrawing(gl, mWidth, mHeight);
	    	mLabels.draw(gl, x, y,ID);
	    	mLabels.endDrawing(gl);
			
		}
	
	
		/**
		 * Convenience form that adds Globals.xOrigin to x.
		 */
		public void DisegnaFrame(GL10 gl, String nome, float width, float height, float rotazione, float x, float y) {
			this.DisegnaFrame(gl, nome, width, height, rotazione, x, y, false);
		}
		
	/**
	 * Draws the named texture on a width x height pixel rectangle whose top-left corner lies x
	 * from the left and y from the top, turned clockwise by rotazione degrees. The scale shrinks
	 * the unit quad to the rectangle's share of the surface, and the offset is divided by that
	 * scale because translation happens in scaled space. Example, 480x800 surface, 480x480 frame
	 * at x 0, y 80: scale (1, 0.6), x becomes 0, y becomes (-400+240+240)/400/0.6 = 0.333, which
	 * is 0.2 after scaling, so the top edge lands at 0.8, 80 pixels below the top.
	 */
	public void DisegnaFrame(GL10 gl, String nome, float width, float height, float rotazione, float x, float y, boolean ignoreOrigin) {
		
		if (!ignoreOrigin) {
			x = x + Globals.xOrigin;
		}
		
		//Bind the texture
		int valore = nametopos(nome);
		// Push and pop keep this quad's transforms local, so the next call starts again from the
		// identity loaded in onDrawFrame.
		gl.glPushMatrix();
		gl.glBindTexture(GLES10.GL_TEXTURE_2D, textures[valore]);
		gl.glScalef(width / Larghezza, height / Altezza, 0f);
		x =  ((x + (-(Larghezza / 2) + (width / 2))) / (Larghezza / 2)) / (width / Larghezza);
		y = ( -(Altezza / 2) + (height / 2) + (Altezza - y - height)) / (Altezza / 2) / (height / Altezza);
		gl.glTranslatef(x, y, 0);
		if (rotazione != 0f) {
			// A positive glRotatef angle turns counterclockwise, so 360 minus the angle turns
			// clockwise like a clock hand; issued after the translate, it turns the quad about its
			// own centre.
			gl.glRotatef(360 - rotazione, 0f, 0f, 1f);
		}
		//Draw the vertices as triangle strip
		gl.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		gl.glPopMatrix();
	}
	
	/**
	 * Draws one module for slot position in a layout of nummodules. Within each branch the layers
	 * go dial background, tick marks, face overlay, then hands and numbers, so later layers sit on
	 * top. One module uses a 480-design-pixel dial; otherwise a 240 dial, plus an info panel to
	 * its right for two modules or landscape four.
	 */
	public void DrawModulenew (GL10 gl,String module,int position,int nummodules){
		float x; float y;
		
		// These Date getters return local-time fields.
		Date date = new Date();
		int seconds = date.getSeconds();
		int minutes = date.getMinutes();
		int hours = date.getHours();
		
		// Used RAM in MB and its share of the total, e.g. 300 used of 400 gives 75.0.
		float RamUsed =TotalRam - availableMegs;
		float RamPercent = (RamUsed/TotalRam)*100;
		int val;
		float Percent;
		float Rotazione;
		// Single module: landscape centres the 480-wide dial, portrait puts it at the left edge;
		// 80 design pixels from the top.
		if(nummodules==1){if(landscape){x=Larghezza/2-(240*ratio);}else{x=0;}y=(80*ratio);
		
		
		
		
		// Dial background for every module except void, txrx and anclock2, which use their own
		// artwork.
		if((!module.equals("void"))&(!module.equals("txrx"))&(!module.equals("anclock2")))
		{DisegnaFrame(gl, "tachisfondo", 480*ratio, 480*ratio, 0f, x, y);}
		////////////////Modulo grafico
		if(module.equals("anclock")){
		   // One tick per full five seconds; 0 to 4 seconds count as 60 so the ring shows full
		   // rather than empty. At 23 seconds giro takes 0,5,10,15: four ticks at 167, 197, 227
		   // and 257 degrees.
		   if(seconds<5){seconds=60;}
		   for(int giro=0;giro<=seconds-5;giro=giro+5 )
		   {
		  Rotazione = 167+(giro*6);
		  
		  DisegnaFrame(gl, "taccablu", 480*ratio, 480*ratio, Rotazione, x, y);
		                }
		}
		
		if(module.equals("battery")){
			
			
			
			// While charging, integer division gives a step of (level+10)/10 that Contatore
			// multiplies: level 45 gives 5, so the fill runs 5,10,...,50 and repeats; otherwise it
			// is the level itself.
			if(IsCharging){Percent=((Integer.valueOf(Percentuale)+10)/10)*Contatore;}else{Percent=Integer.valueOf(Percentuale);}
			
			// Rounded to the nearest ten, one tick per ten percent: Percent 45 gives round(4.5)=5,
			// so 50 and five ticks.
			val = Math.round(Percent/10)*10;
			for(int giro=0;giro<val;giro=giro+10 )
			{
		   // Ticks start at -28 degrees and advance 2.77 per percent, truncated to int: giro 50
		   // gives 110.5, so 110.
		   Rotazione=(int)(-28+(giro*2.77));
		   DisegnaFrame(gl, "taccablu", 480*ratio, 480*ratio, Rotazione, x, y);
		  }
		
	                    }
		 if(module.equals("cpu")){
			  // 37 percent gives round(3.7)=4, so 40 and four ticks.
			  val = Math.round(cpupercentage/10f)*10;
		      for(int giro=0;giro<val;giro=giro+10 )
		      {
		     Rotazione=(int)(-28+(giro*2.77));
		     DisegnaFrame(gl, "taccablu", 480*ratio, 480*ratio, Rotazione, x, y);
		     }
		  }
		 if(module.equals("ram")){
			 val = Math.round(RamPercent/10)*10;
			 for(int giro=0;giro<val;giro=giro+10 )
				 
				    {
				     Rotazione=(int)(-28+(giro*2.77));
				     DisegnaFrame(gl, "taccablu", 480*ratio, 480*ratio, Rotazione, x, y);
				    }
				}
		
		
		if(module.equals("anclock")){DisegnaFrame(gl, "orologio", 480*ratio, 480*ratio, 0f, x, y);}
		if(module.equals("anclock2")){DisegnaFrame(gl, "anubisclock", 480*ratio, 480*ratio, 0f, x, y);}
		
		
		if(module.equals("battery")){DisegnaFrame(gl, "tachibatt", 480*ratio, 480*ratio, 0f, x, y);}
		if(module.equals("cpu")){DisegnaFrame(gl, "tachicpu", 480*ratio, 480*ratio, 0f, x, y);}
		if(module.equals("ram")){DisegnaFrame(gl, "tachiram", 480*ratio, 480*ratio, 0f, x, y);}
		
		if(module.equals("txrx")){DisegnaFrame(gl, "infodatisx", 480*ratio, 480*ratio, 0f, x, y);}
		
		//////////Modulo Text
		
		if(module.equals("anclock"))
    	{
		// Twelve-hour hand: 13 to 23 become 1 to 11. 30 degrees per hour plus half a degree per
		// minute (integer division): 15:40 gives 90+20 = 110; the minute hand takes 6 per minute,
		// so 240.
		if(hours>12){hours=hours-12;}
	    Rotazione = (hours*30)+(minutes/2);
		
	    DisegnaFrame(gl, "orologioore", 480*ratio, 480*ratio, Rotazione, x, y);
	    Rotazione = minutes*6;
	    
	    DisegnaFrame(gl, "orologiominuti", 480*ratio, 480*ratio, Rotazione, x, y);
	    }
		
		if(module.equals("anclock2"))
    	{
		if(hours>12){hours=hours-12;}
	    Rotazione = (hours*30)+(minutes/2);
		
	    DisegnaFrame(gl, "anubishour", 480*ratio, 480*ratio, Rotazione, x, y);
	    Rotazione = minutes*6;
	    
	    DisegnaFrame(gl, "anubisminute", 480*ratio, 480*ratio, Rotazione, x, y);
	    }
		
		if(module.equals("battery"))
		{int perc = Integer.valueOf(Percentuale);
		
		// Below 100 the number is right-aligned by subtracting its width, keeping its right edge
		// fixed as digits change; at 100 both pieces shift a few pixels for the third digit. Text
		// y is given as Altezza minus the layout offset.
		if(perc<100)
        {
	     drawtext(gl,mLabelPerc, (250*ratio)+x, (Altezza-(305*ratio)));
         mNumericSprite.setValue(perc);
	     float offset = mNumericSprite.width();
	     mNumericSprite.draw(gl, ((244*ratio)+x)-offset, (Altezza-(305*ratio)), mWidth, mHeight);
         }else
         {drawtext(gl, mLabelPerc, (257*ratio)+x, (Altezza-(305*ratio)));
     
	     mNumericSprite.setValue(100);
	     float offset = mNumericSprite.width();
         mNumericSprite.draw(gl, ((253*ratio)+x)-offset, (Altezza-(305*ratio)), mWidth, mHeight);
         }     
		}
		
		if(module.equals("cpu"))
		{int perc = cpupercentage;
		
		if(perc<100)
        {
	     drawtext(gl, mLabelPerc, (250*ratio)+x, (Altezza-(305*ratio)));
         mNumericSprite.setValue(perc);
	     float offset = mNumericSprite.width();
	     mNumericSprite.draw(gl, ((244*ratio)+x)-offset, (Altezza-(305*ratio)), mWidth, mHeight);
         }else
         {drawtext(gl, mLabelPerc, (257*ratio)+x, (Altezza-(305*ratio)));
        
	     mNumericSprite.setValue(100);
	     float offset = mNumericSprite.width();
         mNumericSprite.draw(gl, ((253*ratio)+x)-offset, (Altezza-(305*ratio)), mWidth, mHeight);
         }     
		}
		/////////Memoria
		if(module.equals("ram"))
		{
		// Truncation keeps 99.9 in the below-100 branch as 99.
		int perc = (int) RamPercent;
		
		if(perc<100)
        {
	     drawtext(gl, mLabelPerc, (250*ratio)+x, (Altezza-(305*ratio)));
         mNumericSprite.setValue(perc);
	     float offset = mNumericSprite.width();
	     mNumericSprite.draw(gl, ((244*ratio)+x)-offset, (Altezza-(305*ratio)), mWidth, mHeight);
         }else
         {drawtext(gl, mLabelPerc, (257*ratio)+x, (Altezza-(305*ratio)));
         mNumericSprite.setValue(100);
	     float offset = mNumericSprite.width();
         mNumericSprite.draw(gl, ((253*ratio)+x)-offset, (Altezza-(305*ratio)), mWidth, mHeight);
         }     
		}
		
		////////////Modulo TXRX
		if(module.equals("txrx"))
		{int unitat = mLabelByte; int unitar = mLabelByte;
		// Traffic values are drawn only when SdkVersion is above 7. Otherwise every field shows
		// N/A.
		if(SdkVersion > 7){
		// Divides by 1000 while above 1000, at most up to Gb: 2,500,000 bytes becomes 2500 Kb,
		// then 2.5 Mb, shown as 2 since the sprite takes an int.
		float valoret = TXData;
		if(valoret>1000){unitat= mLabelKb; valoret = valoret / 1000;}
		if(valoret>1000){unitat= mLabelMb; valoret = valoret / 1000;}
		if(valoret>1000){unitat= mLabelGb; valoret = valoret / 1000;}
	
		
		float valorer = RXData;
		if(valorer>1000){unitar=mLabelKb; valorer = valorer / 1000;}
		if(valorer>1000){unitar=mLabelMb; valorer = valorer / 1000;}
		if(valorer>1000){unitar=mLabelGb; valorer = valorer / 1000;}
	
		
		drawtext(gl, unitat, (255*ratio)+x, (Altezza-(268*ratio)));
		drawtext(gl, unitar,(255*ratio)+x, (Altezza-(348*ratio)));
		
		mNumericSprite.setValue((int) valoret);
		float offset = mNumericSprite.width();
		mNumericSprite.draw(gl, ((240*ratio)+x)-offset, (Altezza-(268*ratio)), mWidth, mHeight);
		
		mNumericSprite.setValue((int) valorer);
		offset = mNumericSprite.width();
		mNumericSprite.draw(gl, ((240*ratio)+x)-offset, (Altezza-(348*ratio)), mWidth, mHeight);
		
		// Combined traffic as a percentage of txrxlimit, capped at 100: 2,500,000 of 10,000,000
		// gives 25.
		float usage = (TXData+RXData);
		
		usage = (usage/txrxlimit)*100;
		int percentage = (int) usage;
		if(percentage > 100){percentage = 100;}
		
		drawtext(gl, mLabelPerc, (288*ratio)+x, (Altezza-(475*ratio)));
		mNumericSprite.setValue(percentage);
		offset = mNumericSprite.width();
		mNumericSprite.draw(gl, ((286*ratio)+x)-offset, (Altezza-(475*ratio)), mWidth, mHeight);
		
		}else{
			drawtext(gl, mLabelNA, (213*ratio), (532*ratio));
			drawtext(gl, mLabelNA, (213*ratio), (452*ratio));
			drawtext(gl, mLabelNA, (226*ratio), (325*ratio));
		}
		}
		////////////
		}
		// Multi-module layout; the starting values of 270 are replaced for positions 1 to 4.
		if(nummodules > 1)
	   {x=0;y=270;
		float y2 = 270;
		// Two modules stack in one column, centred in landscape; four form a 2x2 grid whose right
		// column starts at half the width in landscape or 240 design pixels in portrait.
		if(nummodules==2){if(landscape){x=Larghezza/2-(240*ratio);}else{x=0;}
	   }
		else{
			   if(position==1|position==3){x=0*ratio;}
			   if(position==2|position==4){if(landscape){x=Larghezza/2;}else{x=240*ratio;}}
		
		}
		
		// y is the top offset for DisegnaFrame and y2 = Altezza - y is the same row for the text
		// calls; rows start at 80 and 320 design pixels.
		if(nummodules==2){if(position==1){y=80*ratio;y2 = Altezza-(80*ratio);}
		if(position==2){y=320*ratio;y2 = Altezza-(320*ratio);}}
		else{
		if(position==1|position==2){y=80*ratio;y2 = Altezza-(80*ratio);}
		if(position==3|position==4){y=320*ratio;y2 = Altezza-(320*ratio);}
		}
		
		if((!module.equals("void"))&(!module.equals("txrx"))&(!module.equals("anclock2")))
        {DisegnaFrame(gl, "tachisfondo", 240*ratio, 240*ratio, 0f, x, y);}
		////////////////Modulo grafico
		if(module.equals("anclock")){
		    if(seconds<5){seconds=60;}
		    for(int giro=0;giro<=seconds-5;giro=giro+5) {
		    	Rotazione = 167+(giro*6);
		    	DisegnaFrame(gl, "taccablu", 240*ratio, 240*ratio, Rotazione, x, y);
		    }
		}

		if(module.equals("battery")){
			
			if(IsCharging){Percent=((Integer.valueOf(Percentuale)+10)/10)*Contatore;}else{Percent=Integer.valueOf(Percentuale);}
			
			// No rounding here: Percent 45 runs giro 0 to 40, five ticks.
			for(int giro=0;giro<Percent;giro=giro+10 )
			{
		   Rotazione=(int)(-28+(giro*2.77));
		   DisegnaFrame(gl, "taccablu", 240*ratio, 240*ratio, Rotazione, x, y);
		  }
		}
		
		if(module.equals("cpu")){
			  val = Math.round(cpupercentage/10f)*10;
		      for(int giro=0;giro<val;giro=giro+10 )
		      {
		     Rotazione=(int)(-28+(giro*2.77));
		     DisegnaFrame(gl, "taccablu", 240*ratio, 240*ratio, Rotazione, x, y);
		    }
		}
		
		 if(module.equals("ram")){
			 val = Math.round(RamPercent/10)*10;
			 for(int giro=0;giro<val;giro=giro+10 )
				 
				    {
				     Rotazione=(int)(-28+(giro*2.77));
				     DisegnaFrame(gl, "taccablu", 240*ratio, 240*ratio, Rotazione, x, y);
				    }
				}
		 
		if(module.equals("anclock")){DisegnaFrame(gl, "orologio", 240*ratio, 240*ratio, 0f, x, y);}
		
		if(module.equals("anclock2")){DisegnaFrame(gl, "anubisclock", 240*ratio, 240*ratio, 0f, x, y);}
	
		
		if(module.equals("battery")){DisegnaFrame(gl, "tachibatt", 240*ratio, 240*ratio, 0f, x, y);}
		
		if(module.equals("cpu")){DisegnaFrame(gl, "tachicpu", 240*ratio, 240*ratio, 0f, x, y);}
		
		if(module.equals("ram")){DisegnaFrame(gl, "tachiram", 240*ratio, 240*ratio, 0f, x, y);}
		
		
		if(module.equals("txrx")){DisegnaFrame(gl, "infodatisx", 240*ratio, 240*ratio, 0f, x, y);}
		
		//////////Modulo Text
		
		if(module.equals("anclock"))
	    	{
			if(hours>12){hours=hours-12;}
		    Rotazione = (hours*30)+(minutes/2);
			
		    DisegnaFrame(gl, "orologioore", 240*ratio, 240*ratio, Rotazione, x, y);
		    Rotazione = minutes*6;
		    
		    DisegnaFrame(gl, "orologiominuti", 240*ratio, 240*ratio, Rotazione, x, y);
		  
	    }
		if(module.equals("anclock2")){
			if(hours>12){hours=hours-12;}
			Rotazione = (hours*30)+(minutes/2);
                    
			DisegnaFrame(gl, "anubishour", 240*ratio, 240*ratio, Rotazione, x, y);
			Rotazione = minutes*6;
                    
			DisegnaFrame(gl, "anubisminute", 240*ratio, 240*ratio, Rotazione, x, y);
		  
		}
	
		if(module.equals("battery"))
			{
				int perc = Integer.valueOf(Percentuale);
			
				if(perc<100)
				{
					drawtext(gl, mLabelPerc, (124*ratio)+x, (y2-(112*ratio)));
					mNumericSprite.setValue(perc);
					float offset = mNumericSprite.width();
					mNumericSprite.draw(gl, ((121*ratio)+x)-offset, (y2-(112*ratio)), mWidth, mHeight);
				} else {
					drawtext(gl, mLabelPerc, (128*ratio)+x, (y2-(112*ratio)));
					mNumericSprite.setValue(100);
					// At 100 the sprite goes to a fixed x with no width subtraction.
					mNumericSprite.draw(gl, (87*ratio)+x, (y2-(112*ratio)), mWidth, mHeight);
				}
			}
		
		if(module.equals("cpu")) {
				if(cpupercentage<100)
				{
					drawtext(gl, mLabelPerc, (124*ratio)+x, (y2-(112*ratio)));
					mNumericSprite.setValue(cpupercentage);
					float offset = mNumericSprite.width();
					mNumericSprite.draw(gl, ((121*ratio)+x)-offset, (y2-(112*ratio)), mWidth, mHeight);
				} else {
					drawtext(gl, mLabelPerc, (128*ratio)+x, (y2-(112*ratio)));
					mNumericSprite.setValue(100);
					mNumericSprite.draw(gl, (87*ratio)+x, (y2-(112*ratio)), mWidth, mHeight);
				}     
			}
		
		if(module.equals("ram")) {
				if(RamPercent<100)
				{
					drawtext(gl, mLabelPerc, (124*ratio)+x, (y2-(112*ratio)));
					mNumericSprite.setValue((int) RamPercent);
					float offset = mNumericSprite.width();
					mNumericSprite.draw(gl, ((121*ratio)+x)-offset, (y2-(112*ratio)), mWidth, mHeight);
				} else {
					drawtext(gl, mLabelPerc, (128*ratio)+x, (y2-(112*ratio)));
					mNumericSprite.setValue(100);
					mNumericSprite.draw(gl, (87*ratio)+x, (y2-(112*ratio)), mWidth, mHeight);
				}     
			}
		
		if(module.equals("txrx")) {
				int unitar = mLabelByte; 
				int unitat = mLabelByte;
			
				if(SdkVersion > 7) {
					float valoret = TXData;
					if(valoret>1000){unitat= mLabelKb; valoret = valoret / 1000;}
					if(valoret>1000){unitat= mLabelMb; valoret = valoret / 1000;}
					if(valoret>1000){unitat= mLabelGb; valoret = valoret / 1000;}
		
					float valorer = RXData;
					if(valorer>1000){unitar=mLabelKb; valorer = valorer / 1000;}
					if(valorer>1000){unitar=mLabelMb; valorer = valorer / 1000;}
					if(valorer>1000){unitar=mLabelGb; valorer = valorer / 1000;}
			
					drawtext(gl, unitat, (127*ratio)+x, (y2-(95*ratio)));
					drawtext(gl, unitar,(127*ratio)+x, (y2-(135*ratio)));
					
					mNumericSprite.setValue((int) valoret);
					float offset = mNumericSprite.width();
					mNumericSprite.draw(gl, ((122*ratio)+x)-offset, (y2-(95*ratio)), mWidth, mHeight);
					
					mNumericSprite.setValue((int) valorer);
					offset = mNumericSprite.width();
					mNumericSprite.draw(gl, ((122*ratio)+x)-offset, (y2-(135*ratio)), mWidth, mHeight);
					
					float usage = (TXData+RXData);
					usage = (usage/txrxlimit)*100;
					
					int percentage = (int) usage;
					if(percentage > 100){percentage = 100;}
					
					drawtext(gl, mLabelPerc, (145*ratio)+x, (y2-(198*ratio)));
					mNumericSprite.setValue(percentage);
					offset = mNumericSprite.width();
					mNumericSprite.draw(gl, ((143*ratio)+x)-offset, (y2-(198*ratio)), mWidth, mHeight);
				}else{
					drawtext(gl, mLabelNA, (104*ratio)+x, (y2-(95*ratio)));
					drawtext(gl, mLabelNA, (104*ratio)+x, (y2-(135*ratio)));
					drawtext(gl, mLabelNA, (113*ratio)+x, (y2-(198*ratio)));
				}
			}

		
		//MODULI GRANDI
		
		
		if(nummodules==2|(landscape &nummodules==4))
	    {
		
	     // Info panels 360x240 sit just right of the dial, 121 design pixels along; only two
	     // modules or landscape four get them.
	     if(module.equals("anclock")){DisegnaFrame(gl, "infoclock", 360*ratio, 240*ratio, 0f, x+(121*ratio), y);}
         if(module.equals("battery")){DisegnaFrame(gl, "infobattery", 360*ratio, 240*ratio, 0f, x+(121*ratio), y);}
         if(module.equals("cpu")){DisegnaFrame(gl, "infocpu", 360*ratio, 240*ratio, 0f, x+(120.1f*ratio), y);}
         if(module.equals("ram")){DisegnaFrame(gl, "inforam", 360*ratio, 240*ratio, 0f, x+(120.1f*ratio), y);}
         if(module.equals("txrx")){DisegnaFrame(gl, "infodatidx", 360*ratio, 240*ratio, 0f, x+(121*ratio), y);}
         
		//////////Modulo Text
        if(module.equals("anclock"))
     	{	      
         // Fresh date, weekday and time in the default locale; if any differs from the cache, all
         // three are stored and the whole variable atlas is rebuilt at 24, about once a second
         // while the clock panel shows since the time includes seconds.
         String formatdata = "dd-MM-yyyy";
         SimpleDateFormat data = new SimpleDateFormat(formatdata, Locale.getDefault());
         String formatora = "HH:mm:ss";
         SimpleDateFormat orario = new SimpleDateFormat(formatora, Locale.getDefault());
         String formatgiorno = "E";
         SimpleDateFormat giorno = new SimpleDateFormat(formatgiorno, Locale.getDefault());
         
         
         String aData = data.format(new Date());
         String aGiorno = giorno.format(new Date());
         String aOra = orario.format(new Date());
         if(!(mData.equals(aData)&&mGiorno.equals(aGiorno)&&mOra.equals(aOra))){
    	 	mData=aData;
    	 	mGiorno=aGiorno;
    	 	mOra=aOra;
            initlabelsvar(gl, 24);
         }
         drawtextvar(gl,mLabelDate, (310*ratio)+x,(y2-(81*ratio)));
         drawtextvar(gl,mLabelGiorno, (348*ratio)+x,(y2-(131*ratio)));
         drawtextvar(gl,mLabelOra, (325*ratio)+x,(y2-(181*ratio)));
	    }
         
         if(module.equals("battery"))
 	     {
        	
        	 // Brings the reading under 10: 4123 becomes 412.3, 41.23, then 4.123, formatted as
        	 // "4.12 V" with the locale's decimal separator.
        	 float Volt = Voltage;
        	                   if(Volt>10){Volt=Volt/10;}
        	                   if(Volt>10){Volt=Volt/10;}
        	                   if(Volt>10){Volt=Volt/10;}
      	 
      	 String aVolt = String.format("%.02f", Volt)+" V";
      	 if(!mVolt.equals(aVolt)){
      	 	mVolt = aVolt;
            initlabelsvar(gl, 24);
         }
     	
         // Centres the label on the anchor by subtracting half its width.
         float offset = mLabelsvar.getWidth(mLabelVolt);
    	 drawtextvar(gl, mLabelVolt, (364*ratio)+x - offset / 2,(y2-(81*ratio)));
    	 
         drawtext(gl, mLabelDc, (365*ratio)+x,(y2-(184*ratio)));         
		 // Temperature truncated to int and right-aligned before the C label.
		 mNumericSprite.setValue((int) Temperatura);
		 offset = mNumericSprite.width();
		 mNumericSprite.draw(gl, ((360*ratio)+x)-offset, (y2-(184*ratio)), mWidth, mHeight);

		 String aStatus = statusString;
      	 if(!mStatus.equals(aStatus)){
      	 	mStatus = aStatus;
            initlabelsvar(gl, 24);
         }
		 offset = mLabelsvar.getWidth(mLabelStatus);
    	 drawtextvar(gl, mLabelStatus, (364*ratio)+x - offset / 2,(y2-(131*ratio))); 		 
 	     }
         
        if(module.equals("cpu")){
        drawtext(gl, mLabelMhz, (370*ratio)+x,(y2-(85*ratio)));
     	drawtext(gl, mLabelMhz, (370*ratio)+x,(y2-(135*ratio)));
     	drawtext(gl, mLabelPerc,(370*ratio)+x,(y2-(184*ratio)));
     	
     	mNumericSprite.setValue(cpuactual);
     	float offset = mNumericSprite.width();
        mNumericSprite.draw(gl, ((365*ratio)+x)-offset, (y2-(85*ratio)), mWidth, mHeight);
        
        mNumericSprite.setValue(cpumax);
        offset = mNumericSprite.width();
        mNumericSprite.draw(gl, ((365*ratio)+x)-offset, (y2-(135*ratio)), mWidth, mHeight);
        
        // The third row shows idle CPU as 100 minus the load.
        mNumericSprite.setValue(100-cpupercentage);
        offset = mNumericSprite.width();
        mNumericSprite.draw(gl, ((365*ratio)+x)-offset, (y2-(184*ratio)), mWidth, mHeight);
     	}
        
        if(module.equals("ram")){
         drawtext(gl, mLabelMb,  (380*ratio)+x,(y2-(85*ratio)));
     	 drawtext(gl, mLabelMb,  (380*ratio)+x,(y2-(135*ratio)));
     	 drawtext(gl, mLabelMb,  (380*ratio)+x,(y2-(184*ratio)));     	
     	 
     	 mNumericSprite.setValue(TotalRam);
     	 float offset = mNumericSprite.width();
     	 mNumericSprite.draw(gl, ((370*ratio)+x)-offset, (y2-(85*ratio)), mWidth, mHeight);
         
         mNumericSprite.setValue((int) RamUsed);
         offset = mNumericSprite.width();
         mNumericSprite.draw(gl, ((370*ratio)+x)-offset, (y2-(135*ratio)), mWidth, mHeight);
         
         mNumericSprite.setValue((int) availableMegs);
         offset = mNumericSprite.width();
         mNumericSprite.draw(gl, ((370*ratio)+x)-offset, (y2-(184*ratio)), mWidth, mHeight);        
        }
        
		if(module.equals("txrx"))
		{int unitat = mLabelByte; int unital = mLabelByte;
		if(SdkVersion > 7){
		// Here the threshold is >= 1000, so exactly 1000 bytes shows as 1 Kb; the default
		// txrxlimit shows as 10 Mb.
		float valoret = Today;
		if(valoret>=1000){unitat= mLabelKb; valoret = valoret / 1000;}
		if(valoret>=1000){unitat= mLabelMb; valoret = valoret / 1000;}
		if(valoret>=1000){unitat= mLabelGb; valoret = valoret / 1000;}
		
		float valorel = txrxlimit;
		if(valorel>=1000){unital= mLabelKb; valorel = valorel / 1000;}
		if(valorel>=1000){unital= mLabelMb; valorel = valorel / 1000;}
		if(valorel>=1000){unital= mLabelGb; valorel = valorel / 1000;}
		
		drawtext(gl, unital, (360*ratio)+x,(y2-(85*ratio)));
		drawtext(gl, unitat,(360*ratio)+x,(y2-(185*ratio)));
		
		
		mNumericSprite.setValue((int) valorel);
		float offset = mNumericSprite.width();
		mNumericSprite.draw(gl, ((355*ratio)+x)-offset, (y2-(85*ratio)), mWidth, mHeight);
		
		mNumericSprite.setValue((int) valoret);
		offset = mNumericSprite.width();
		mNumericSprite.draw(gl, ((355*ratio)+x)-offset, (y2-(185*ratio)), mWidth, mHeight);
		
		
		
		drawtext(gl, mLabelNA,(340*ratio)+x,(y2-(135*ratio)));
		}
		else{
			drawtext(gl, mLabelNA, (340*ratio)+x,(y2-(85*ratio)));
			drawtext(gl, mLabelNA, (340*ratio)+x,(y2-(135*ratio)));
			drawtext(gl, mLabelNA, (340*ratio)+x,(y2-(185*ratio)));
		}
		}
	    }
	   }
	}
	/**
	 * Linear scan returning the last index whose entry equals nome, or 0 when none does.
	 */
	public int nametopos(String nome) {
		
		int numero = 0;
		for (int i = 0; i < Immagini.length; i++) {
			if(Immagini[i].equals(nome)){numero = i;}
		}
		
		return numero;
	}
	
	/**
	 * Decodes each named raw resource as ARGB_8888 without density scaling, so the texture keeps
	 * the file's pixel size, uploads it with linear filtering and recycles the bitmap, since GL
	 * holds its own copy. getIdentifier returns 0 for a missing name, and openRawResource then
	 * throws Resources.NotFoundException.
	 */
	public void loadGLTextures(GL10 gl, Context context) {
		//Generate texture-ID array
		gl.glGenTextures(2, textures, 0);
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;              // No pre-scaling
		options.inJustDecodeBounds = false;
		options.inDither = false;                    // Disable Dithering
		options.inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		for(int i = 0; i < Immagini.length; i++) { 
			// Each slot is set to its own index, so the GL texture name for Immagini[i] is i.
			textures[i] = i;
			//Apply the Bitmap to the generated texture
			int resId = context.getResources().getIdentifier(Immagini[i], "raw", "com.solvovo.lwp.superwallpaper");
			InputStream stream = context.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			try { stream.close(); } catch (IOException e) { e.printStackTrace(); }
			
			gl.glBindTexture(GLES10.GL_TEXTURE_2D, textures[i]);
			gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
			gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
			GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		mWidth = width;
        mHeight = height;
		Altezza = height;
		Larghezza = width;
		// Portrait scales by width over 480, landscape by height over 560: 1080x1920 gives 2.25,
		// 1920x1080 gives about 1.93.
		if (width < height) {
			landscape = false;
			ratio = ((float) width) / 480;
			Globals.xOrigin = 0;
		} else {
			landscape = true;
			ratio = ((float) height) / 560;
			Globals.xOrigin = 0;
		}
		
		if(gl!=null)
		{
		
		//Set the viewport (display area) to cover the entire window
		gl.glViewport(0, 0, width, height);
		// select the projection matrix
        gl.glMatrixMode(GLES10.GL_PROJECTION);
        // reset the matrix
        gl.glLoadIdentity();
        // The quads are flat and scaled to pixels within -1..1, so the projection keeps that
        // space as it is.
        gl.glOrthof(-1f, 1f, -1f, 1f, -1f, 1f);
        
        
        
        // select the modelview matrix
        gl.glMatrixMode(GLES10.GL_MODELVIEW);
        // reset the matrix
        gl.glLoadIdentity();
        
        // Standard alpha blending, so transparent parts of the textures let lower layers show
        // through.
        gl.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GLES10.GL_BLEND);
        
        gl.glEnable(GLES10.GL_DITHER);
        gl.glHint(GLES10.GL_PERSPECTIVE_CORRECTION_HINT, GLES10.GL_NICEST);

        
       	gl.glDisable(GLES10.GL_MULTISAMPLE);
		
		// Text size depends on ratio, so both atlases are rebuilt for the new surface; a single
		// module gets 60.
		if(NumModules ==1){initlabelsvar(gl, 30);initlabels(gl, 60);}else{initlabelsvar(gl, 30);initlabels(gl, 30);}
		
		
		}
		
	}
	
	
	/**
	 * Rebuilds the variable atlas from the cached strings in yellow at size*ratio and replaces
	 * every id, so ids from earlier builds must not be reused. Needs mLabelsvar initialised by
	 * onSurfaceCreated and must run on the GL thread.
	 */
	public void initlabelsvar (GL10 gl,int size) { 
		mLabelsvar.beginAdding(gl);
		mLabelPaint.setARGB(0xff, 0xff, 0xff, 0x00);
        mLabelPaint.setTextSize(size*ratio);
		mLabelDate = mLabelsvar.add(gl, mData, mLabelPaint);
		mLabelGiorno = mLabelsvar.add(gl, mGiorno, mLabelPaint);
		mLabelOra = mLabelsvar.add(gl, mOra, mLabelPaint);
		mLabelVolt = mLabelsvar.add(gl, mVolt, mLabelPaint);
	    mLabelStatus = mLabelsvar.add(gl, mStatus, mLabelPaint);
       
        mLabelsvar.endAdding(gl);
     } 

     /**
      * Builds the fixed unit strings, then reinitialises the digit sprite with the same paint so
      * digits match the labels' size and colour.
      */
     public void initlabels (GL10 gl, int size) { 
 		mLabels.beginAdding(gl);
 		mLabelPaint.setARGB(0xff, 0xff, 0xff, 0x00);
         mLabelPaint.setTextSize(size*ratio);
 		mLabelMhz = mLabels.add(gl, "Mhz", mLabelPaint);
 		mLabelPerc = mLabels.add(gl, "%", mLabelPaint);
 		mLabelByte = mLabels.add(gl, "Byte", mLabelPaint);
 		mLabelKb =   mLabels.add(gl, "Kb", mLabelPaint);
 		mLabelMb =   mLabels.add(gl, "Mb", mLabelPaint);
 		mLabelGb =   mLabels.add(gl, "Gb", mLabelPaint);
 		mLabelVoid = mLabels.add(gl, "---", mLabelPaint);
 		mLabelNA =   mLabels.add(gl, "N/A", mLabelPaint);
 		mLabelDc =   mLabels.add(gl, "C", mLabelPaint);
 		
         
         mLabels.endAdding(gl);        
         mNumericSprite.initialize(gl, mLabelPaint, mFace);
     } 
     
	/**
	 * A new context loses all GL objects, so textures are reloaded and existing label makers and
	 * the sprite are shut down and reinitialised; on first creation they are built with 2048x1024
	 * atlases.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		if(gl!=null)
		{
		
		// Sized before loading because loadGLTextures writes one slot per image.
		textures = new int[Immagini.length];
		
		// Uses the public context field, not mContext from the constructor, so it must be set
		// before the surface is created.
		loadGLTextures(gl, context);
		
	    oldtime = System.currentTimeMillis(); //get timestamp in milliseconds

		if (mLabels != null) {
			mLabels.shutdown(gl);
		} else {
			mLabels = new LabelMaker(true, 2048, 1024, mFace);
		}
		mLabels.initialize(gl);
	
		
		if (mLabelsvar != null) {
			mLabelsvar.shutdown(gl);
		} else {
			mLabelsvar = new LabelMaker(true, 2048, 1024, mFace);
		}
		mLabelsvar.initialize(gl);

		if (mNumericSprite != null) {
			mNumericSprite.shutdown(gl);
		} else {
			mNumericSprite = new NumericSprite();
		}
		mNumericSprite.initialize(gl, mLabelPaint, mFace);
		
		// Enable Texture Mapping
        gl.glEnable(GLES10.GL_TEXTURE_2D);
 
        // Enable smooth shading of color
        gl.glShadeModel(GLES10.GL_SMOOTH);
 
        gl.glEnable(GLES10.GL_ALPHA_TEST);
     
        // Really nice perspective calculations
        gl.glHint(GLES10.GL_PERSPECTIVE_CORRECTION_HINT, GLES10.GL_NICEST);
        
        //SQUARES
        initSquare();
        
        
        // These parameters apply to whichever texture is bound at this point.
        gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_NEAREST);
        gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_NEAREST);
        gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);
		}
		
		
	}
	
	

	
}
