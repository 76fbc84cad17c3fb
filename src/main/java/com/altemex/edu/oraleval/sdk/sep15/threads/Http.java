/*
 * Runs an HTTP upload session on its own handler thread. connect hands over an HttpConnection and
 * queues message 1; sendVoice queues audio chunks (3), which are written into a
 * SimpleReadWriteStream attached to the connection; sendRequest (2) finishes the stream and the
 * upload, then reads and parses the response. No step returns its outcome. Each one records it in
 * the shared results map under keys such as isconnected, exception, url, code, error and result,
 * which other threads read through isConnected and getResults. Message 4 closes the connection and
 * quits the thread.
 */
package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.HandlerThread;
import android.os.Message;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.SimpleReadWriteStream;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.HttpConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Http extends ThreadGetterHandler{
	
	private final String url;
	SimpleReadWriteStream stream;
	
	private HttpConnection connection;
	
	/**
	 * A concurrent map, because the handler thread writes it while caller threads read it.
	 */
	ConcurrentHashMap<String,Object> results = new ConcurrentHashMap<String,Object>(3);
	
	private HandlerThread thread;
	
	public Http(String url)
	{
		super(new AutoStartHandlerThread("http"));
		this.url = url;
		this.thread = this.getThread();
	}
	
	public void handleMessage(Message msg) {
		LogBuffer.ONE.i("HTTP-Thread", "to handle "+msg.what);
		switch (msg.what)
		{
			case 1://connect
				try{
					this.connection.connect(this.url);
					results.put("isconnected", true);
					
					// The stream exists only after a successful connect; while it is null,
					// messages 2 and 3 do nothing.
					stream = new SimpleReadWriteStream();
					connection.setStream(stream);
					break;
				}catch(Exception e)
				{
					results.put("exception", new SDKError(SDKError.Category.Network,-7, e));
					results.put("isconnected", false);
					// A failed connect records error -7, sets isconnected to false and closes the
					// connection.
					this.closeConnection();
				}
				break;
			case 2://request the result
				if (stream == null)
					break;
				// Marking the stream finished first makes later voice messages be ignored, since
				// case 3 checks isFinished.
				stream.finish();
				try{
					connection.finishUpload();
				}catch(Exception e)
				{
					results.put("exception", new SDKError(SDKError.Category.Network,-7, e));
					// Returning early skips reading the response; the error code shows the failing
					// stage: -7 upload, -9 reading or parsing, -8 copying results.
					return;
				}
				

				try{
					connection.readResponse();	
					connection.parseResponse();
				}catch(Exception e)
				{
					results.put("exception", new SDKError(SDKError.Category.Network,-9, e));
					return;
				}
				
				
				try{
				// Only entries that are not null are copied into results, so a missing key means
				// the server gave no such field.
				HashMap map = connection.getResult();

				
				if (map.get(HttpConnection.KEY_URL)!=null)
				{
					LogBuffer.ONE.i("HTTP-Thread", "url:"+map.get(HttpConnection.KEY_URL));
					results.put("url", map.get(HttpConnection.KEY_URL));
				}
				
				if (map.get(HttpConnection.KEY_CODE)!=null)
				{
					LogBuffer.ONE.i("HTTP-Thread", "http status code:"+map.get(HttpConnection.KEY_CODE));
					results.put("code", map.get(HttpConnection.KEY_CODE));
				}
				
				if (map.get(HttpConnection.KEY_ERROR)!=null)
				{
					LogBuffer.ONE.i("HTTP-Thread", "error msg:"+map.get(HttpConnection.KEY_ERROR));
					results.put("error", map.get(HttpConnection.KEY_ERROR));
				}

				if (map.get(HttpConnection.KEY_RESULT)!=null)
				{
					LogBuffer.ONE.i("HTTP-Thread", "result:"+map.get(HttpConnection.KEY_RESULT));
					results.put("result", map.get(HttpConnection.KEY_RESULT));
				}
				
				}catch(Exception e)
				{
					results.put("exception", new SDKError(SDKError.Category.Network,-8, e));
				}
				
				break;
			case 3://send voice
				if (stream != null && !stream.isFinished())
				{
					
					// msg.obj must be a List of byte arrays, as sendVoice queues it; count is used
					// only for the log.
					List<byte[]> buffers = (List<byte[]>) msg.obj;
					int count = 0;
					for (byte[] buffer:buffers)
					{
						stream.write(buffer,0,buffer.length);
						count += buffer.length;
					}
					LogBuffer.ONE.i("HTTP-Thread", "send " +count +" bytes voices to buffer");
				}
				
				break;
			case 4://quit
				this.closeConnection();
				thread.quit();
				break;
			default:
				LogBuffer.ONE.w("HTTP-Thread", "unhandled message:"+msg.what);
		}
		
	}
	
	private void closeConnection(){
		try{
			connection.close();
			}catch (Exception e)
			{
				
			}
	}
	
	public void connect(HttpConnection con) {
		this.connection = con;
		this.sendEmptyMessage(1);
	}

	public void sendRequest() {
		this.sendEmptyMessage(2);
	}

	/**
	 * Quits the looper at once without queuing message 4; HandlerThread.quit discards messages
	 * still pending, such as voice or a request.
	 */
	public void stop() {
		//without waiting
		this.thread.quit();
		this.closeConnection();
	}

	public boolean isConnected() {
		// True only after a successful connect has been handled; false before message 1 runs and
		// after a failure.
		return Boolean.TRUE.equals(this.results.get("isconnected"));
	}

	public void sendVoice(List<byte[]> bytes) {
		this.obtainMessage(3,bytes).sendToTarget();
	}
	
	public Map<String,Object> getResults(){
		return this.results;
	}
}
