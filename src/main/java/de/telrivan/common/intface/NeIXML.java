package de.telrivan.common.intface;

import java.io.InputStream;

/**
 * Loading and saving application data as XML.
 */
public interface NeIXML {

    /**
     * Saves all entity sets with schema and data to a file, or posts them
     * when the name is an http: address.
     */
    public void saveXML(String filename);

    /**
     * Loads entity sets from a file name or URI.
     */
    public void loadXML(String uri);

    /**
     * Loads entity sets from a stream.
     */
    public void loadXML(InputStream stream);
}
