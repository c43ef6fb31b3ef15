package de.telrivan.common.beanbase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads the data of a URL, e.g. an XML file over HTTP. A string that is no URL is taken as a
 * file name.
 */
public class NeURLFileHandler {

    private final URLConnection connection;
    private InputStream inputStream = null;
    private BufferedReader reader = null;

    /**
     * Opens the connection to the URL or file.
     */
    public NeURLFileHandler(String uri) throws IOException {
        URL url;
        try {
            // A plain path such as "data/plan.xml" has no protocol, so it throws
            // MalformedURLException and is taken as a file.
            url = new URL(uri);
        } catch (MalformedURLException e) {
            url = new File(uri).toURI().toURL();
        }
        // openConnection does not connect yet; the connection is made when the stream is first
        // asked for.
        connection = url.openConnection();
    }

    /**
     * The stream of the data; the same stream on each call.
     */
    public InputStream getInputStream() throws IOException {
        if (inputStream == null)
            inputStream = connection.getInputStream();
        return inputStream;
    }

    /**
     * Reads the next line of the data; null at the end.
     */
    public String readLine() throws IOException {
        if (reader == null)
            reader = new BufferedReader(new InputStreamReader(getInputStream(), "UTF-8"));
        return reader.readLine();
    }

    /**
     * Closes the stream and the connection.
     */
    public void disconnect() {
        try {
            if (inputStream != null)
                inputStream.close();
        } catch (IOException e) {
            // the data is read; a failing close loses nothing
        }
        // Only HTTP connections have a disconnect; for a file, closing the stream is all there is.
        if (connection instanceof HttpURLConnection)
            ((HttpURLConnection) connection).disconnect();
    }
}
