/*
 * Reads CPU load, the CPU0 clock and total RAM from Linux proc and sysfs text files. The two load
 * readers keep the previous cumulative tick counts in fields, so each result is the busy share
 * since the prior call. The first call measures from zero, and readUsage3 takes two samples to get
 * a fresh interval. Both readUsage and readUsage3 also store their result in the public usage
 * field. Read failures are logged or printed and yield a default value rather than an exception.
 */
package com.solvovo.lwp.superwallpaper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Funzioni {
	
	//To get CPU Usage
	long prev_idle;
	long prev_total;
	public float  usage = 0;
	public float readUsage() {
	    try {
	        BufferedReader reader = new BufferedReader(
	            new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
	        String load = reader.readLine();
	        reader.close();
	        String[] toks = load.split(" ");
	        float currTotal = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + 
	            Long.parseLong(toks[4]) + Long.parseLong(toks[5]) + Long.parseLong(toks[6])
	            + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
	        // idle + iowait; system time (toks[4]) counts as busy.
	        float idle = Long.parseLong(toks[5]) + Long.parseLong(toks[6]);
	        float diff_idle = idle - prev_idle;
	        float diff_total = currTotal - prev_total;
	        float calcolo = (diff_total - diff_idle)*1000;
	        // With idle diff 50 and total diff 200, calcolo is 150000 and the result is
	        // (long)(150000/205/10) = 73, a percentage.
	        long usage2 = (long)((calcolo/(5+diff_total))/10);

	        prev_total = (long) currTotal;
	        prev_idle = (long) idle;
	        usage = usage2;
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }
	    // After an IOException, the previous usage value is returned unchanged.
	    return usage;
	}
	
	private long mUser;
	private long mSystem;
	private long mTotal;
	
	/**
	 * Returns the busy percentage since the last call, taken from the first line starting with
	 * "cpu". It returns -1 if the file cannot be opened or read or has no such line. For example,
	 * duser 30, dsystem 20 and dtotal 200 give (50*100)/200 = 25.
	 */
	private int readCPUValue() {
		   FileReader fstream;
		try {
			fstream = new FileReader("/proc/stat");
		} catch (FileNotFoundException e) {
			Log.e("CPU", "Impossibile leggere il file stat");
			return -1;
		}
		   BufferedReader in = new BufferedReader(fstream, 500);
		   String line;
	       try 
	        {    	
	           while ((line = in.readLine()) != null) 
	           {
	               if(line.startsWith("cpu")) 
	               {
	            	   int occupazione = 0;
	                   line = line.trim();
	                   String[] segs = line.split("[ ]+");
	                   long user = Long.parseLong(segs[1])+Long.parseLong(segs[2]);
	                   long system = Long.parseLong(segs[3]) + Long.parseLong(segs[6])+ Long.parseLong(segs[7]);
	                   long idle = Long.parseLong(segs[4]) + Long.parseLong(segs[5]);
	                   long total = user + system + idle;

	                   if (mTotal != 0 || total >= mTotal) 
	                   {
	                	//determine the change in those elapsed times since the last measurement
	                       long duser = user - mUser;
	                       long dsystem = system - mSystem;
	                       long dtotal = total - mTotal;
	                       
	                       occupazione=(int) ((((duser + dsystem)*100)/dtotal));
	                   }
	                   
	                   // Saving the counters here makes the next call measure only the ticks that
	                   // pass after this one.
	                   mUser = user;
	                   mSystem = system;
	                   mTotal = total;
	                   return occupazione;
	               }
	           }
	        } 
	       catch (IOException e) 
	        {
	           Log.e("MonNet",e.toString());
	        }
	        return -1;
		}
	
	// Takes two samples about 360 ms apart
	private int readUsage3() { 
		   readCPUValue();
		   try 
		   { 
				Thread.sleep(120);
				Thread.sleep(120);
				Thread.sleep(120); 
			}catch (Exception e) {}
		   
				usage= readCPUValue(); 
				Log.i("CPUUSAGE3", "CPUUSAGE3 = "+usage);		   
				return (int)usage;
	}
	
	int CpuFreqActual()
	{
		int Actual=0;
		try {
		BufferedReader reader = new BufferedReader(
		        new InputStreamReader(new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")), 1000);
		        String load = reader.readLine();
		        reader.close();
		        String[] toks = load.split(" ");
		        // The file gives kHz, so dividing by 1000 yields MHz: 1500000 becomes 1500. The
		        // method returns 0 if reading fails.
		        Actual = Integer.parseInt(toks[0])/1000;
		}catch (IOException ex) {
	        ex.printStackTrace();
	        }
		return Actual;
	}
	
	int CpuFreqMax()
	{
		int Max=0;
		try {
		BufferedReader reader = new BufferedReader(
		        new InputStreamReader(new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")), 1000);
		        String load = reader.readLine();
		        reader.close();
		        String[] toks = load.split(" ");
		        // Same kHz-to-MHz conversion, applied to the maximum frequency.
		        Max = Integer.parseInt(toks[0])/1000;
		}catch (IOException ex) {
	        ex.printStackTrace();
	        }
		return Max;
	}
	
	public int MemUsage()
	{
		 long currTotal;
		 int TotalRam = 200;		 
		try {
		   BufferedReader reader = new BufferedReader(
		        new InputStreamReader(new FileInputStream("/proc/meminfo")), 1000);
		        String load = reader.readLine();
		        reader.close();
		        // Splitting on runs of spaces makes toks[1] the value, whatever the padding.
		        String[] toks = load.split(" +");
		        // The first meminfo line holds total RAM in kB: "MemTotal: 1024000 kB" gives
		        // 1024000, then 1000 MB. The method returns 200 if reading fails.
		        currTotal = Long.parseLong(toks[1]);
		        TotalRam = (int)(currTotal/1024);
		  
		}catch (IOException ex) {
	        ex.printStackTrace();
	        }
		return TotalRam;
	}
}
