/*
 * Sends one HTTP or HTTPS request built from parameters and headers collected beforehand, then
 * hands the outcome to a delegate. When the task is executed, doInBackground calls request() off
 * the main thread, and onPostExecute later passes its result to the delegate on the main thread.
 * The delegate gets requestError for a null result or one flagged bErr, and requestComepete
 * otherwise. addParameter and setHeader fill the lists that request() reads, so they must be
 * called before execution.
 */
package kr.co.callalin.network;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kr.co.callalin.util.NXLog;

public class NXHttpURLRequestTask extends AsyncTask<Void, Void, NXHttpURLRequestResult>
{
	private NXHttpURLRequestDelegate delegate;
	
	private String targetURL = null;
	private ArrayList<NXHttpURLRequestKVPair> args;
	private HashMap<String, String> headers;
	
	private String method = "POST";
	
	/**
	 * Copied into the result's tag, so a delegate shared by several tasks can tell their responses
	 * apart.
	 */
	private int requestTag;
	
	public NXHttpURLRequestTask(String targetMethod, NXHttpURLRequestDelegate aDelegate, String aURL, int tag) 
	{
		targetURL = aURL;
		delegate = aDelegate;
		method = targetMethod;
		
		requestTag = tag;
		
		args = new ArrayList<NXHttpURLRequestKVPair>();	
		headers = new HashMap<String, String>();
	}

	/**
	 * A null key is dropped and a null value becomes an empty string. Repeated keys are all kept
	 * and sent in call order.
	 */
	public void addParameter(String key, String value)
	{
		if(key == null)
		{
			return;
		}
		
		String strValue = "";
		if(value != null)
		{
			strValue = value;
		}
		
		args.add(new NXHttpURLRequestKVPair(key, strValue));
	}
	
	/**
	 * Unlike addParameter, a repeated key replaces the earlier value because headers live in a
	 * map. A null key is ignored and a null value becomes an empty string.
	 */
	public void setHeader(String key, String value)
	{
		if(key == null)
		{
			return;
		}
		
		String strValue = "";
		if(value != null)
		{
			strValue = value;
		}
		
		headers.put(key, strValue);
	}
	
	/**
	 * Runs synchronously on the calling thread. Any exception is caught and turned into a result
	 * with bErr set and errmsg holding the exception text.
	 */
	public NXHttpURLRequestResult request()
	{
		NXHttpURLRequestResult retVal = null;
		NXLog.debug("NXHttpURLRequestTask:request");

		URLConnection conn = null;
		try
		{
			// A case-sensitive prefix test on the URL picks the connection type. The same test is
			// repeated later to choose the cast for getResponseCode.
			if(targetURL.startsWith("https"))
			{
				conn = (HttpsURLConnection) new URL(targetURL).openConnection();
				((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier()
				{
					
					// Logs the host, then returns whatever the platform's default verifier
					// decides.
					@Override
					public boolean verify(String hostname, SSLSession session) 
					{
						NXLog.debug(hostname);
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				});
			}
			else
			{
				conn = (HttpURLConnection) new URL(targetURL).openConnection();
			}
			
			String tmpKey;
			String tmpValue;
			// Headers are applied in HashMap iteration order, not in the order setHeader was
			// called.
			if(headers.size() > 0)
			{
				
				Iterator<String> iterKey = headers.keySet().iterator();
				while(iterKey.hasNext())
				{
					tmpKey = iterKey.next();
					tmpValue = headers.get(tmpKey);
					conn.setRequestProperty(tmpKey, tmpValue);
				}
			}

			
			if(conn == null)
			{
				NXLog.debug("wrong..");
			}
			else
			{
				if("POST".equalsIgnoreCase(method))
				{
					// setDoOutput must be set before getOutputStream is requested, or the
					// connection refuses to supply an output stream.
					conn.setDoOutput(true);
					conn.setDoInput(true);
	
					// Pairs are URL-encoded and joined in order, e.g. (a,1),(b,2) gives "a=1&b=2". A
					// POST with no pairs sends no body, and other methods never send the pairs.
					if(args.size() > 0)
					{
						String strBody = "";
						for(int i = 0; i < args.size(); i++)
						{
							NXHttpURLRequestKVPair tmpPair = args.get(i);
							strBody = strBody + URLEncoder.encode(tmpPair.key, "UTF-8") + "=" + URLEncoder.encode(tmpPair.value, "UTF-8");
							if(i < (args.size() - 1))
							{
								strBody = strBody + "&";
							}
						}
						
						NXLog.debug("NXHttpURLRequestTask:request:POST strBody = " + strBody);
						BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
						// URL encoding leaves only ASCII characters, so the platform default
						// charset used by getBytes does not change the bytes.
						bos.write(strBody.getBytes());
						bos.flush();
						bos.close();
						
						NXLog.debug("NXHttpURLRequestTask:request:POST end");
					}
				}
			
				
				retVal = new NXHttpURLRequestResult();
				
				retVal.tag = requestTag;
				
				if(targetURL.startsWith("https"))
				{
					// getResponseCode sends the request if it has not gone out yet, and reads the
					// status line.
					retVal.httpStatus = ((HttpsURLConnection) conn).getResponseCode();
				}
				else
				{
					retVal.httpStatus = ((HttpURLConnection) conn).getResponseCode();
				}
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				// HttpURLConnection throws IOException here for error statuses. The catch then
				// keeps the tag and httpStatus already stored and adds the error flag.
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				byte[] buf = new byte[65535];
				int len;
				while((len = bis.read(buf)) != -1)
				{
					baos.write(buf, 0, len);
				}
				
				bis.close();
				baos.close();
				
				// The body is always decoded as UTF-8, whatever the response's Content-Type says.
				retVal.resultString = baos.toString("UTF8");
				NXLog.debug("NXHttpURLRequestTask:request:resultstring = " + retVal.resultString);
			}
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
			// retVal is non-null when the failure came after the status was read, so the earlier
			// fields survive.
			if(retVal == null)
			{
				retVal = new NXHttpURLRequestResult();
			}
			retVal.bErr = true;
			retVal.errmsg = e.toString();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			if(retVal == null)
			{
				retVal = new NXHttpURLRequestResult();
			}
			retVal.bErr = true;
			retVal.errmsg = e.toString();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			if(retVal == null)
			{
				retVal = new NXHttpURLRequestResult();
			}
			retVal.bErr = true;
			retVal.errmsg = e.toString();
		}
		finally
		{
			if(conn != null)
			{
				((HttpURLConnection)conn).disconnect();
			}
		}
		
		return retVal;
	}
	
	@Override
	protected void onPostExecute(NXHttpURLRequestResult result)
	{
		super.onPostExecute(result);
		
		// A null result is reported as an error, so the delegate always receives exactly one
		// callback.
		if(result == null)
		{
			delegate.requestError(new Exception("result is null"));
		}
		else
		{
			if(result.bErr)
			{
				delegate.requestError(new Exception(result.errmsg));
			}
			else
			{
				delegate.requestComepete(result);
			}
		}
	}
	
	@Override
	protected NXHttpURLRequestResult doInBackground(Void... params) 
	{
		return request();
	}

	
	private class NXHttpURLRequestKVPair
	{
		public String key = null;
		public String value = null;
		
		public NXHttpURLRequestKVPair(String aKey, String aValue)
		{
			key = aKey;
			value = aValue;
		}
	}
}
