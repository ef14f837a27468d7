/*
 * Downloads an APK from NativeInterface.download_url into the app's cache dir and then opens the
 * system installer for it. The constructor builds and shows a cancelable progress dialog and
 * executes the task, so an Update must be created on the main thread. doInBackground streams the
 * body, counting bytes and publishing progress, and onProgressUpdate turns those counts into a
 * percentage. When the download ends, down posts the dismiss and install steps through a Handler
 * bound to the constructing thread.
 */
package com.meltavel;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Update extends AsyncTask<String, Integer, String> 
{
	/**
	 * Bound to the constructing thread's Looper, so the Runnable posted by down runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Byte counts are written by the worker thread and read by onProgressUpdate on the UI thread.
	 */
	Long all_length = 0L;
	Long cur_length = 0L;
	public ProgressDialog pBar; 
	public Update()
	{  
	    pBar = new ProgressDialog(NativeInterface.activity);    
	    pBar.setTitle("正在下载");    
	    pBar.setMessage("请稍候...");    
	    pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
	    downFile(NativeInterface.download_url); 
	    // Horizontal style with a max of 100, so setProgress takes a percentage.
	    pBar.setMax(100);
	    pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    pBar.show();
	    pBar.setOnCancelListener(new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialog){
                // cancel(true) also interrupts the worker, and the read loop checks isCancelled
                // before each chunk.
                Update.this.cancel(true);
            }
        });
	    pBar.setCanceledOnTouchOutside(false);
	    // The single empty argument is never read by doInBackground.
	    execute(new String[]{""});
	}
	void downFile(final String url){
	}
	void down() { 
	    handler.post(new Runnable() {    
	        public void run() {   
	            pBar.cancel();    
	            update();   
	        }   
	    });    

	}   
	
	/**
	 * Opens the same cached file that doInBackground writes, using the package-archive MIME type
	 * so the system installer handles it.
	 */
	void update() {   
	    Intent intent = new Intent(Intent.ACTION_VIEW);   
	    File file = new File(NativeInterface.activity.getCacheDir(), "OA.apk");
	     
	    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");   
	    NativeInterface.activity.startActivity(intent);   
	} 
	
	
	
	@Override
	protected void onPreExecute() 
	{
	    super.onPreExecute(); 
	}

	@Override	
	protected void onProgressUpdate(Integer... progress) 
	{ 
		super.onProgressUpdate(progress);  
		int _progress=0;
		synchronized (cur_length) {
			// The published value is ignored and the percent comes from the byte counts; for
			// example, 512000 of 1024000 bytes gives 50, capped at 100.
			_progress=(int)(cur_length * 100 / all_length);
		}
		_progress=Math.min(100, _progress);
		
		if(pBar != null) {  
		    pBar.setProgress(_progress);
		} 
	}
	@Override 
	protected String doInBackground(String... params)
	{
		
		HttpClient client = new DefaultHttpClient(); 
		Log.d("cocos2d-x debug info", "NativeInterface.download_url="+NativeInterface.download_url);
		
		HttpGet get = new HttpGet(NativeInterface.download_url);    
		
		HttpResponse response; 
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// Content length, or a negative value when the server does not send one.
			all_length =  entity.getContentLength();

			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
		    
			// Only a 200 response is written to disk; any other status returns "fail" and nothing
			// is installed.
			if (response.getStatusLine().getStatusCode() == 200)   
		    {
				if (is != null)   
			    {   
					// kept in the app's own cache, where no other app can replace it
					File file = new File(NativeInterface.activity.getCacheDir(), "OA.apk");
			        
				    fileOutputStream = new FileOutputStream(file); 
			        
			        byte[] buf = new byte[1024]; 
			        int ch = -1;   
			        cur_length=0L;
			        // Reads in 1 KB chunks, and cancelling stops the loop between chunks.
			        while (!isCancelled() && (ch = is.read(buf)) != -1)   
			        {   
			        	fileOutputStream.write(buf, 0, ch); 
						synchronized (cur_length) {
							cur_length+=ch;
						}
						this.publishProgress(0);
			        }  
				    // readable by the system installer, writable by this app alone
				    file.setReadable(true, false);
			    } 
				fileOutputStream.flush();   
				if (fileOutputStream != null)   
			    {
			        fileOutputStream.close();
			    }
				// Marks the byte count as complete once the stream ends.
				cur_length=all_length;
				
				// A cancelled task keeps the partial file but never opens the installer.
				if (!isCancelled()) {
					down();
				}
		    }
			else
		    {
		        return "fail";
		    }
		    
		}
		catch (ClientProtocolException e)
		{   
		    e.printStackTrace(); 
		    return "fail";
		}
		catch (IOException e)
		{   
		    e.printStackTrace();   
		    return "fail";
		} 
		return "success";
	}

	@Override 
	protected void onPostExecute(String result) 
	{
		// Only "fail" changes the dialog text; success is handled in down, and a cancelled task
		// gets onCancelled instead of this call.
		if (result != null && result.equals("fail")) 
		{
			pBar.setMessage("下载失败!");
		}
	}
}
