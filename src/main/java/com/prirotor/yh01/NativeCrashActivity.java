/*
 * Activity started after a native crash to upload the saved report, then close. On creation it
 * moves its task to the back and, on a worker thread, reads the first line of crash_report_imm.txt
 * from the app's external files directory. That line is split into a report header, a module and a
 * server URL. Header plus module is wrapped as JSON, gzip-compressed and POSTed to that URL.
 * Whether or not anything was sent, the activity then finishes itself on the UI thread.
 */
package com.prirotor.yh01;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class NativeCrashActivity extends Activity 
{
	/**
	 * finish() runs before toByteArray() so the gzip trailer is in the result; any exception
	 * yields null.
	 */
	private byte[] compressWithGzip(byte[] input)
	{
		byte[] output = null;
		
		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			GZIPOutputStream compressor = new GZIPOutputStream(os);
			
			compressor.write(input);
			compressor.finish();
			
			output = os.toByteArray();
			compressor.close();
			os.close(); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.i("YH", "Compress failed:"+e.getMessage()); 
		}
		
		return output;
	}
	
	/**
	 * Returns null if UTF-8 encoding or compression fails, and the caller then sends nothing.
	 */
	private byte[] getSendedData(String body)
	{
		// Brackets and braces are stripped before wrapping, so "a{b}" is sent as [{"body": "ab"}];
		// backslashes and quotes are escaped, so the text stays one JSON string.
		body = body.replace("[", "").replace("]", "").replace("{", "").replace("}", "")
				.replace("\\", "\\\\").replace("\"", "\\\"");
		
		byte[] binaryData = null;
		String jsonString = "[{\"body\": \""+body+"\"}]";
		
		Log.i("YH", "Sended:"+jsonString);
		
		try
		{
			byte[] userData = jsonString.getBytes("UTF-8");
			Log.i("YH", "Get UTF8 Bytes size:"+userData.length);			
			binaryData = compressWithGzip(userData);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.i("YH", "Get Bytes failed:"+e.getMessage()); 			
		}
		
		return binaryData;
	}
	
	/**
	 * Runs on the worker thread from onCreate. Any read failure leaves all three fields empty, so
	 * no request is made.
	 */
	private void sendCrashLog()
	{		
		String body = "";
		String module = "";
		String logServer = "";
		
		try
		{
			File dir = getExternalFilesDir(null);
			File toRead=new File(dir.getPath()+"/crash_report_imm.txt");
			BufferedReader br = new BufferedReader(new FileReader(toRead));		
			
			String info = br.readLine();
			br.close();
			
			Log.i("YH", "SendCrashLog,info:"+info);
			
			// An empty file gives a null line, and split then throws; the catch below leaves the
			// fields empty.
			String fields [] = info.split(",");
			if(fields.length>=3)
			{
				body = fields[0];
				module = fields[1];
				logServer = fields[2];					
			}	
		}
		catch (Exception e)
		{
			//Do nothing
		}
		
		
		Log.i("YH", "Send CrashLog,Module:"+module+",reportHeader:"+body);
		Log.i("YH", "LogServer:"+logServer);
		
		if(!module.isEmpty() && !body.isEmpty() && !logServer.isEmpty())
		{
			// With the example above the posted text becomes "hdrmod".
			body += module;
			
			HttpURLConnection conn=null;
			
			try 
			{  
				byte[] postingData = getSendedData(body);
				
				if(postingData != null) 
				{  
					Log.i("YH", "Sended Data size:"+postingData.length);							
					URL url = new URL(logServer);  
					conn=(HttpURLConnection)url.openConnection();  
					conn.setConnectTimeout(3000);  

					conn.setDoInput(true);  
					conn.setDoOutput(true);  
					conn.setRequestMethod("POST");  
					conn.setUseCaches(false); 
					conn.setRequestProperty("Content-Length",String.valueOf(postingData.length)); 															
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 

					conn.getOutputStream().write(postingData);

					// Reading the response code completes the request and waits for the server's
					// reply.
					int code = conn.getResponseCode();
					Log.i("YH", "Send Server Response Code:"+code);  
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.i("YH", "Post Data failed:"+e.getMessage()); 							
			}	
			finally
			{
				if(conn != null)
					conn.disconnect();
			}
		}	
		
		// finish() is queued on the UI thread and is reached on every path, including when nothing
		// was sent.
		this.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Log.i("YH", "Finish CrashReport Activity");
				
				finish();
			}
		});
	}
	
	public static void startCrashActivity(int crashCount)
	{
		try
		{
			Intent intent = new Intent(UnityPlayer.currentActivity,NativeCrashActivity.class);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			UnityPlayer.currentActivity.startActivity(intent);
		}
		catch(Exception e)
		{
			//Do nothing
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Sends the task behind other tasks so this activity does not sit in front while the
		// upload runs.
		moveTaskToBack(true);
		
		// The upload is network I/O, which Android does not allow on the main thread.
		Thread sendThread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				sendCrashLog();
			}
		});
		
		sendThread.start();	
	}	
}
