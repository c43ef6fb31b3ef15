/*
 * Implements HttpURLConnection over a raw socket: connect opens a socket to the URL's host and
 * sends a request line, and the header accessors lazily read the response header block from that
 * socket into an ordered line list and a table keyed by lower-cased name. getInputStream hands out
 * the same socket stream, so whatever fetchHeaders has already consumed is gone for the caller's
 * reader. doGetRequest and doPostRequest instead rewrite a query string and open a fresh platform
 * URLConnection, using none of this object's socket or header state.
 */
package de.telrivan.common.beanbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NeHttpCommunicator extends HttpURLConnection {
	Socket s = null;

	/**
	 * The last value wins when a header name repeats, while headerLines keeps every line.
	 */
	Hashtable headers = new Hashtable();

	Vector headerLines = new Vector();

	boolean headersRead = false;

	public NeHttpCommunicator(URL u) {
		super(u);
	}

	public void connect() throws IOException {
		if(connected == true)
			return;
			
		InetAddress addr = InetAddress.getByName(getURL().getHost());

		int port;
		if((port = getURL().getPort()) == -1)
			port = 80;

		s = new Socket(addr, port);

		OutputStream os = s.getOutputStream();
		// Only the method, the full URL text and CRLF are sent here.
		writeString(os, new String(getRequestMethod() + " " + url.toString()));
		writeString(os, "\r\n");

		connected = true;
	}

	public void disconnect() {	
		if(s != null) {
			try {
				s.close();
				s = null;
			} catch(IOException e) {
			}
		}
		// Cleared even if close failed, so the next connect opens a new socket.
		connected = false;
	}
	
	public boolean usingProxy() {
		return false;
	}

	public InputStream getInputStream() throws IOException {
		if(connected == false)
			connect();

		return s.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		if(connected == false)
			connect();

		return s.getOutputStream();
	}

	public String getHeaderField(int n) {
		fetchHeaders();
		// n must be zero or more, as only the upper bound is checked; a line without a colon comes
		// back whole.
		if(n < headerLines.size()) {
			return headerValue((String) headerLines.elementAt(n));
		} else {
			return null;
		}
	}

	public String getHeaderField(String key) {
		fetchHeaders();
		// Case-insensitive because keys are stored lower-cased.
		return (String) headers.get(key.toLowerCase());
	}

	public String getHeaderFieldKey(int n) {
		fetchHeaders();
		if(n < headerLines.size()) {
			return headerName((String) headerLines.elementAt(n));
		} else {
			return null;
		}
	}

	static void writeString(OutputStream os, String s) throws IOException {
		int i=0;
		for(i=0; i<s.length(); i++) {
			// Each char is sent as its low eight bits.
			os.write((byte) s.charAt(i));
		}
		os.flush();
	}

	public String readLine(InputStream is) throws IOException {
		String s = "";
		int c = is.read();
		// Stops at LF or end of stream and drops CR, so CRLF and bare LF both end a line; an empty
		// result means a blank line or end of stream.
		while((c >= 0) && (c != 10)) {
			if(c != 13)
				s += (char) c;

			c = is.read();
		}
		return s;
	}

	static String headerName(String s) {
		if(s == null)
			return null;

		int i = s.indexOf(':');
		if(i >= 0) {
			return s.substring(0, i).toLowerCase();
		} else {
			return null;
		}
	}

	static String headerValue(String s)
	{
		if(s == null)
			return null;

		int i = s.indexOf(':');
		if(i >= 0)
			return s.substring(i+1).trim();
		else
			return s;
	}


	void fetchHeaders()
	{
		if(headersRead == true)
			return;
			
		// Set before reading, so a failed read is never retried and the lines read so far stay
		// stored.
		headersRead = true;

		InputStream is;

		try
		{
			// Returns at once if already connected, reusing the open socket.
			connect();

			is = s.getInputStream();

			while(true)
			{
				String l = readLine(is);
				// A blank line ends the header block.
				if(l.length() == 0)
					break;

				headerLines.addElement(l);
				String key = headerName(l);
				if(key != null)
					headers.put(key, headerValue(l));
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public InputStream doPostRequest(String protocol, String host, int port, String urlSuffix) // POST
	{
		return this.doRequest(protocol, host, port, buildQueryString(urlSuffix), true);
	}
	public InputStream doGetRequest(String protocol, String host, int port, String urlSuffix) // GET
	{
		return this.doRequest(protocol, host, port, buildQueryString(urlSuffix), false);
	}

	private InputStream doRequest (String protocol, String host, int port, String urlSuffix, boolean doPost ) // POST oder GET ?
	{
		PrintStream out					= null;
		InputStream inStream  			= null;
		URLConnection urlconn 			= null;
		URL url 						= null;

		try	
		{
			url = new URL(protocol,host,port,urlSuffix);
		}
		catch (Exception e)
		{
			System.out.println("NeHttpCommunicator: Cannot create URL");
			// Returns null on every failure, here and below.
			return inStream;
		}
		try
		{
			urlconn = url.openConnection();
		}
		catch (Exception e)
		{
			System.out.println("NeHttpCommunicator: Cannot do openConnection");
			return inStream;
		}
		urlconn.setUseCaches(false);
		urlconn.setDoOutput(true);
		urlconn.setDoInput(true);

		// Any other suffix is read without a body, even when doPost is set.
		if (urlSuffix.toUpperCase().startsWith("/CGI") && doPost)
		{
			// CGI-Aufruf mittels POST: der Suffix wird in den OutputStream geschrieben
			try
			{
				out = new PrintStream(urlconn.getOutputStream ());
				// The whole rewritten suffix, path included, is written as the body.
				out.print(urlSuffix);
				out.flush();
				out.close();
			}
			catch ( Exception e )
			{
				System.out.println("NeHttpCommunicator: Cannot POST to host");
			}
			try
			{
				// Tried even when writing the body failed.
				inStream = urlconn.getInputStream ();
			}
			catch ( Exception e )
			{
				System.out.println ( "NeHttpCommunicator: Cannot get InputStream via POST from: host = "
						+ host + "; port = " + port + "; urlSuffix = " + urlSuffix );
			}	
			
		}
		else
		{
			try
			{
				inStream = urlconn.getInputStream ();
			}
			catch ( Exception e )
			{
				System.out.println("NeHttpCommunicator: Cannot get InputStream via GET from: host = " 
						+ host + "; port = " + port + "; urlSuffix = " + urlSuffix );
			}	
		}
		
		return inStream;
	}//eof: doRequest
	
	/**
	 * 	Umwandelt den kompletten URL-String, der uebergeben wird in einen standardisierten
	 *  String, wobei im Detail die Parameter-Namen beibehalten und die Parameterwerte UrlEncoded
	 *  werden.
	 * @param urlQueryString
	 */
	private String buildQueryString(String urlQueryString)
	{
		String 			token 			= null;
		StringTokenizer strTokenizer 	= null;
		int 			nIndexTokenStart= -1;
		String			result			= new String("");
		String			query			= new String("");
		String			tmpStr			= new String("");
		
        // Without '?' the index is -1, so result starts empty and the whole string becomes the
        // query.
        nIndexTokenStart = urlQueryString.indexOf("?");
        
        // Achtung: nIndexTokenStart kann (-1) sein !
        result = urlQueryString.substring(0,nIndexTokenStart+1);

        query = urlQueryString.substring(nIndexTokenStart+1);

		strTokenizer = new StringTokenizer(query,"&");
		if( strTokenizer.hasMoreTokens() )
		{
			token = strTokenizer.nextToken();
			// bei einer Anfrage an eine DLL wird vom ersten Argument nur der Wert
			// uebernommen, und dieser wird nicht encodiert
			if(result.toUpperCase().endsWith(".DLL?"))
			{
				nIndexTokenStart = token.indexOf("=");
				if(nIndexTokenStart>0)
					token = token.substring(nIndexTokenStart+1);
			}
			// The first argument is never encoded.
			result = result.concat(token);
		}

		// Later values are encoded and names kept, e.g. '/cgi/r?a=x y&b=1/2' gives '/cgi/r?a=x
		// y&b=1%2F2'; a token without '=' gives index -1, so '&' is followed by the whole token
		// encoded.
		while(strTokenizer.hasMoreTokens())
		{
			token = strTokenizer.nextToken();
			nIndexTokenStart = token.indexOf("=");
			tmpStr = "&" + token.substring(0,nIndexTokenStart+1);
			result = result.concat(tmpStr);
			tmpStr = URLEncoder.encode(token.substring(nIndexTokenStart+1));
			result = result.concat(tmpStr);
		}
		
		return result;
	}
}
