/*
 * Static helpers that open an HttpURLConnection to a URL, optionally write a form-encoded body,
 * and read the whole reply as ISO-8859-1 text through convertStreamToString. The reply comes back
 * either as a String or parsed into a JSONObject. Two helpers lift the StrictMode thread policy
 * before connecting, and those same two post a Message to MainActivity.handlerHiscore once the
 * reply has been read. Some helpers swallow errors and return null or an empty string, while the
 * others throw IOException to the caller.
 */
package it.weldelor.jibe;

import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {

/**
 * Returns the reply parsed as a JSONObject, or null when opening or reading throws IOException or
 * the text is not a JSON object; errors are only printed.
 */
public static JSONObject getJSONfromURL(String url){

//initialize
String result = "";
JSONObject jObject = null;

URL ur = null;
try {
	ur = new URL(url);
} catch (MalformedURLException e1) {
	e1.printStackTrace();
}

try {

HttpURLConnection conn = (HttpURLConnection) ur.openConnection();

conn.setUseCaches(false);
conn.setDoInput(true);
conn.setDoOutput(false);
// The connection attempt gives up after 3000 ms; no other helper here sets a timeout.
conn.setConnectTimeout(3000);

if (conn == null)
{
	throw new IOException("La connessione Http non può essere stabilita.");
}

// The whole body is read before parsing, so a reply such as "[1,2]", which is an array, makes
// JSONObject throw and leaves jObject null.
result = convertStreamToString(conn.getInputStream());

try{
jObject = new JSONObject(result);
}

catch(JSONException e){
e.printStackTrace();
}

} catch(IOException e){
e.printStackTrace();
}

return jObject;

}

/**
 * Plain GET whose reply text is returned unparsed; on IOException it returns the empty string.
 */
public static String getStringJSONfromURL(String url){

	//initialize
	String result = "";
	
	// permitAll turns off every StrictMode check on the calling thread, so network I/O here is not
	// rejected when called from the main thread.
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	StrictMode.setThreadPolicy(policy);
	URL ur = null;
	try {
		ur = new URL(url);
	} catch (MalformedURLException e1) {
		e1.printStackTrace();
	}

	try {

	HttpURLConnection conn = (HttpURLConnection) ur.openConnection();

	conn.setUseCaches(false);
	conn.setDoInput(true);
	conn.setDoOutput(false);

	if (conn == null)
	{
		throw new IOException("La connessione Http non può essere stabilita.");
	}

	result = convertStreamToString(conn.getInputStream());

	} catch(IOException e){
	e.printStackTrace();
	// No reply was read, so the handler is not told of SUCCESS.
	return result;
	}
	// The handler gets a message whose obj is "SUCCESS" only after a full read.
	Message myMessage=new Message();
	myMessage.obj="SUCCESS";
	MainActivity.handlerHiscore.sendMessage(myMessage);
	return result;

	}

/**
 * Writing a body makes HttpURLConnection send a POST, so a non-null parameter turns this into a
 * POST with an ISO-8859-1 form body and a trailing "&", for example "n" and "a b" give "n=a+b&".
 * With a null parameter it stays a GET.
 */
public static String getStringJSONfromURL(String url, String parameter, String value) throws IOException{
	
	//initialize
	String result = "";
	
	URL ur = new URL(url);
	
	HttpURLConnection conn = (HttpURLConnection) ur.openConnection();

	conn.setUseCaches(false);
	conn.setDoInput(true);
	  StringBuffer requestParams = new StringBuffer();
	if (parameter != null){
		conn.setDoOutput(true);
		requestParams.append(URLEncoder.encode(parameter, "iso-8859-1"));
	    requestParams.append("=").append(URLEncoder.encode(value, "iso-8859-1"));
	    requestParams.append("&");
	    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
	    writer.write(requestParams.toString());
	    Log.i("CLICCATO", "REUQEST PARAMS---> "+requestParams.toString());
	    writer.flush();
		
	}
	 

	if (conn == null)
	{
		throw new IOException("La connessione Http non può essere stabilita.");
	}

	// getInputStream completes the request and reads the reply; an HTTP error status makes it
	// throw IOException, which reaches the caller.
	result = convertStreamToString(conn.getInputStream());
	
	return result;
}

/**
 * Posts two UTF-8 encoded pairs with no trailing "&", for example "n","a b","s","120" give
 * "n=a+b&s=120".
 */
public static String sendScore(String url, String parameter1,String value1,String parameter2,String value2) throws IOException{
	
	//initialize
	String result = "";

	
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	StrictMode.setThreadPolicy(policy);
URL ur = new URL(url);
	
	HttpURLConnection conn = (HttpURLConnection) ur.openConnection();

	conn.setUseCaches(false);
	conn.setDoInput(true);
	
	
	  StringBuffer requestParams = new StringBuffer();
	
	
		conn.setDoOutput(true);
		requestParams.append(URLEncoder.encode(parameter1, "utf-8"));
		requestParams.append("=").append(URLEncoder.encode(value1, "utf-8"));
		requestParams.append("&");
		requestParams.append(URLEncoder.encode(parameter2, "utf-8"));
		requestParams.append("=").append(URLEncoder.encode(value2, "utf-8"));
		
		Log.i("JIBE_SCORE","HISCORE DA SCRIVERE --->"+requestParams.toString());
		
	    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
	    writer.write(requestParams.toString());
	    writer.flush();
	    Log.i("JIBE_SCORE", "SCRIVO IL FLUSSO SU PROTOCOLLO HTTP");
		
	 

	if (conn == null)
	{
		Log.i("JIBE_SCORE", "Si è verificato un errore con la connessione http");
		throw new IOException("La connessione Http non può essere stabilita.");
	}

	result = convertStreamToString (conn.getInputStream()); //restituisce qualcosa
	
	// Sent only when the reply was read without an exception; the handler receives obj
	// "SCORE_STORED".
	Message myMessage=new Message();
	myMessage.obj="SCORE_STORED";
	MainActivity.handlerHiscore.sendMessage(myMessage);
	
	return result;
}



/**
 * Form-encodes each map entry in the map's iteration order, each followed by "&", so {k=v} gives
 * "k=v&"; a null or empty map sends no body.
 */
public static String getStringJSONPost(String url, Map <String, String>nameValuePairs) throws IOException{
	
	//initialize
	String result = "";
	
	URL ur = new URL(url);
	
	HttpURLConnection conn = (HttpURLConnection) ur.openConnection();

	conn.setUseCaches(false);
	conn.setDoInput(true);
	  StringBuffer requestParams = new StringBuffer();
	if ((nameValuePairs != null) && (nameValuePairs.size() > 0) ) {
		conn.setDoOutput(true);
		   Iterator<String> paramIterator = nameValuePairs.keySet().iterator();
	        while (paramIterator.hasNext()) {
	            String key = paramIterator.next();
	            String value = nameValuePairs.get(key);
		requestParams.append(URLEncoder.encode(key, "iso-8859-1"));
	    requestParams.append("=").append(URLEncoder.encode(value, "iso-8859-1"));
	    requestParams.append("&");
	    
	        }
	    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
	    writer.write(requestParams.toString());
	    writer.flush();
		
    }
		
	 

	if (conn == null)
	{
		throw new IOException("La connessione Http non può essere stabilita.");
	}

	result = convertStreamToString(conn.getInputStream());
	
	return result;
}



/**
 * Reads line by line and appends "\n" after each line, so "a\r\nb" comes back as "a\nb\n" and an
 * empty stream comes back as "".
 */
private static String convertStreamToString(InputStream is) throws IOException {

	BufferedReader reader = null;
	try {
		reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	StringBuilder sb = new StringBuilder();
	String line = null;
	// A read error, such as a reply cut short, is thrown: it is a failed request, not a shorter reply.
	try {
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
	} finally {
		try {
			// The stream is closed whether or not reading fails; a close error is only printed.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	return sb.toString();
	}
}
