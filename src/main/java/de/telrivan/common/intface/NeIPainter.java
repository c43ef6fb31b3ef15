package de.telrivan.common.intface;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Painter that drawing elements paint themselves with.
 */
public interface NeIPainter {

    /**
     * The graphics to paint on.
     */
    public Graphics2D getGraphics();

    /**
     * Paint option (e.g. 3 paints in the current scale).
     */
    public int getDrawOption();

    /**
     * Default rendering hints, or null.
     */
    public RenderingHints getDefaultHints();

    /**
     * Rendering hints for symbols, or null.
     */
    public RenderingHints getSymbolHints();
}
