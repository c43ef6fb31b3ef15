package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPicture;
import de.telrivan.common.intface.NeIDrawingConstants;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceLines;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents a picture that can be added to a drawing.
 * <p><b>This class is Serializable</b></p>
 */
public class NePicture extends NeSymbolBase implements NeIPicture, NeILabel, NeIDrawingConstants, NeIPersistence,
		NeIPersistenceProperties, NeISourceLines {
	static final long serialVersionUID = -4237898864120020625L;
	/**
	 * Contains screen resolution, determined once
	 **/
	static int screenResolution = -1;

	/**
	 * Flag whether loaded images are registered with the MediaTracker
	 */
	public static boolean NE_USE_MEDIATRACKER = true;

	/**
	 * Reference to NeDEPicture created by this class
	 */
	private transient NeDEPicture drawingElement = null;

	/**
	 * Alignment of picture (center, top left etc.), centered by default
	 */
	private int alignment = 5;

	/**
	 * Mediatracker that keeps track of image loading
	 */
	private transient MediaTracker mediaTracker = null;

	/**
	 * The URL of a picture - if it is valid
	 */
	private String picture = null;
	/**
	 * The caption as defined by a MediaTracker id
	 */
	private String caption = null;
	/**
	 * Targets MediaTracker id
	 */
	private int trackerId = 0;
	/**
	 * The image loaded
	 */
	transient Image image;

	private NeIGraphicalComponent graphicalComponent = null;

	/**
	 * Don't stretch (per default)
	 */
	public final static int NOT_STRETCHED = 0;
	/**
	 * Stretch uniform to make entire picture fit into given area
	 */
	public final static int STRETCHED = 1;
	/**
	 * Stretch anisotrope to fit to given area
	 */
	public final static int STRETCHED_ANISOTROPIC = 2;
	/**
	 * Stretch horizontal only to fit to given width
	 */
	public final static int STRETCHED_HORIZONTAL = 3;
	/**
	 * Stretch vertical only to fit to given height
	 */
	public final static int STRETCHED_VERTICAL = 4;

	public final static int NE_NOT_STRETCHED = 0;
	public final static int NE_STRETCHED = 1;

	/**
	 * Stretching mode used
	 */
	private int stretchMode = NOT_STRETCHED;

	static MediaTracker sharedMediaTracker = null;

	static Component trackerComponent = new Canvas(); // Component used for the default mediatracker

	// Helper stuff
	private static Rectangle boundingBoxCache = new Rectangle();

	// The following fields are used for source code generation
	private String pictureResourceClass = null;
	private String pictureResource = null;
	private String variableName = null;


	/**
	 * Create advanced drawing element from picture position
	 *
	 * @param position position of picture
	 * @return created drawing element
	 */
	@Override
	public NeIDrawingElement createDrawingElement(Point position, NeIEntity contextElement) {
		int x = getLeftX(position, contextElement); // get left x position
		int y = calculateTop(position, contextElement); // get top y position
		// Minimize infinite enlargement if shadows are used
		int width = getWidth(contextElement) + 2;
		int height = getHeight(contextElement) + 2;

		// Create picture drawing element
		NeIDrawingElement de =
			createPictureElement(x, y, width, height,
							contextElement);
		de = addBackground(de, x, y, width, height, contextElement);
		return de;
	} // end method createDrawingElement

	/**
	 * Normally the symbol draws itself using some kind of preferred size unless there are special case where other
	 * behavior is needed (like media controls that have no physical size in relation to a axis. This method creates an
	 * advanced drawing element for this situation.
	 *
	 * @param position position of picture
	 * @param size     initial size
	 * @return created drawing element
	 */
	public NeIDrawingElement createDrawingElementForLegend(Point position, Point size) {
		// The legend position is the given position shifted by the size argument. The extent alone
		// decides the picture size, with no context entity.
		int x = (position.x + size.x); // get left x position
		int y = (position.y + size.y);

		// Minimize infinite enlargement if shadows are used
		int width = getWidth(null) + 2;
		int height = getHeight(null) + 2;

		// Create picture drawing element
		NeIDrawingElement de =
			createPictureElement(x, y, width, height, null);
		de = addBackground(de, x, y, width, height, null);
		return de;
	} // end method createDrawingElementForLegend

	/**
	 * Get the preferred size for this element when shown in Dimension object. The returned size does not have to match
	 * the size that the drawing element will get assigned. This method is used to get feedback which size the element
	 * would like to have.
	 *
	 * @return  the preferred size
	 */
	@Override
	public Dimension getPreferredSize(NeIEntity contextElement) {
		return new Dimension(getWidth(contextElement), getHeight(contextElement));
	} // end method getPreferredSize

	/**
	 * Get the preferred height for this element when shown. The returned value does not have to match the value the
	 * drawing element will get assigned. This method is used to get feedback which value the element would like to
	 * have.
	 *
	 * @return  the preferred height
	 */
	@Override
	public int getPreferredHeight(NeIEntity contextElement) {
		return getHeight(contextElement);
	} // end method getPreferredHeight

	/**
	 * Get the preferred width for this element when shown. The returned size does not have to match the value the
	 * drawing element will get assigned. This method is used to get feedback which value the element would like to
	 * have.
	 *
	 * @return  the preferred width
	 */
	@Override
	public int getPreferredWidth(NeIEntity contextElement) {
		return getWidth(contextElement);
	} // end method getPreferredWidth

	/**
	 * Create a new symbol that is a tiled pattern of the initial symbol inside the rectangle of dimension rect. The x,y
	 * coordinates only include offset for the upper left corner of the tiling within the dimension covered by the
	 * rectangle.
	 *
	 * @param rect dimension inside which the pattern should be drawn
	 * @return NeIDrawingElement with the fill pattern implemented as a list of NeDEPicture elements
	 */
	@Override
	public NeIDrawingElement createDrawingElement(Rectangle rect, NeIEntity contextElement) {
		// We have a bounding rectangle and fill the area with our picture
		int x = rect.x;
		int y = rect.y;
		int width = rect.width;
		int height = rect.height;
		// The local coordinates above are not used. Tiling reads the rectangle again itself.
		return createTiledElement(rect, contextElement);
	} // end method createDrawingElement

	/**
	 * Creates the tiles of this picture that fill the given rectangle according to the fill modes.
	 *
	 * @param   rect  area to be filled
	 * @return  NeIDrawingElement containing the tiles
	 */
	private NeIDrawingElement createTiledElement(Rectangle rect, NeIEntity contextElement) {
		NeDEList aList = new NeDEList();
		int nRows = 1;
		int nCols = 1;
		int horzFillMode = getHorizontalFillMode();
		int vertFillMode = getVerticalFillMode();
		int x1x = 0;
		int x1y = 0;
		int x = rect.x;
		int y = rect.y;
		int width = rect.width;
		int height = rect.height;
		int tileWidth = getWidth(contextElement);
		int tileHeight = getHeight(contextElement);

		// Fill mode 201 repeats the tile. The row count is the area height divided by the tile
		// height, at least 1, and the tile is then stretched to share the height evenly. A height
		// of 1000 with a 300 tile gives 3 rows of 333. A tile height of 0 skips this branch and so
		// avoids dividing by zero.
		if (vertFillMode == 201 && tileHeight > 0) {
			// Fill mode 201: repeat tiles to cover the height
			// Determine the number of tiles we must make
			nRows = rect.height / tileHeight;
			// Adjust number of rows to make sure we show something
			nRows = nRows < 1 ? 1 : nRows;
			// Now set tile height to calculated tile height
			tileHeight = rect.height / nRows;
		} else if (vertFillMode == 202) {
			// Fill mode 202: force the tile to the full height
			tileHeight = rect.height;
		} else {
			// Tile height is too large to fit in
			tileHeight = tileHeight > rect.height ? rect.height : tileHeight;
			// Otherwise the fill mode gives the relative position of the single tile
			x1x = (rect.height - tileHeight) * (100 + vertFillMode) / 200;
			y = rect.y + x1x;
			height = tileHeight;
		}

		// Now x- Dimension
		if (horzFillMode == 201 && tileWidth > 0) {
			// Determine the number of tiles we must make
			nCols = rect.width / tileWidth;
			// Adjust number of columns to make sure we show something
			nCols = nCols < 1 ? 1 : nCols;
			tileWidth = rect.width / nCols;
		} else if (horzFillMode == 202) {
			tileWidth = rect.width;
		} else {
			// Tile width is too large to fit in
			tileWidth = tileWidth > rect.width ? rect.width : tileWidth;
			// This is the same mapping as for the vertical offset, applied to the free width. Here
			// x1y holds the horizontal offset and x1x the vertical one.
			x1y = (rect.width - tileWidth) * (100 + horzFillMode) / 200;
			x = rect.x + x1y;
			width = tileWidth;
		}

		// Ok, now add Objects to list
		for (int i = 1; i <= nRows; i++) {
			for (int j = 1; j <= nCols; j++) {
				NeIDrawingElement de =
					createPictureElement(rect.x + (j - 1) * tileWidth + x1y,
									rect.y + (i - 1) * tileHeight + x1x,
									tileWidth + 2,
									tileHeight + 2,
									contextElement);
				aList.addObject(de);
			} // end for j
		} // end for i

		aList.updateBoundingBox();

		// The background rectangle covers the whole area in repeat and full-size modes. It covers
		// only the single placed tile when the fill mode gives a position.
		return addBackground(aList, x, y, width, height, contextElement);
	} // end method createTiledElement

	/**
	 * Convenience function to add a background to another drawing element (does nothing if background is not set)
	 *
	 * @param de base drawing element
	 * @param x       modified x coordinate of TOP LEFT corner of symbol
	 * @param y   top y (SMALLER VALUE) of symbol
	 * @param width        width of symbol
	 * @param height height of symbol
	 * @return drawing element comprising base element and a rectangle to be drawn as background
	 */
	@Override
	protected NeIDrawingElement addBackground(NeIDrawingElement de,
									   int x, int y, int width, int height, NeIEntity contextElement) {
		// The bounding-box rectangle is a static instance shared by every picture. This lock keeps
		// concurrent callers from overwriting it while it is being read.
		synchronized (boundingBoxCache) {
			// Now check bounding box if this object really covers the whole rectangle
			boundingBoxCache = de.getBoundingBox(boundingBoxCache);
			// When the drawn element already spans the requested width within 2 units, the
			// background is moved 10 to the right and made 10 narrower. The same rule applies to
			// the height below.
			if (Math.abs(boundingBoxCache.width - width) <= 2) {
				x += 10;
				width -= 10;
			}
			if (Math.abs(boundingBoxCache.height - height) <= 2) {
				y += 10;
				height -= 10;
			}
		} // end synchronized

		return super.addBackground(de, x, y, width, height, contextElement);
	} // end method addBackground()

	/**
	 * Set picture to be used for this symbol. The picture is specified by its resource name.
	 *
	 * @param aClass class that points to jar package to be used for this picture
	 * @param name resource picture to be used
	 */
	public void setPicture(Class aClass, String name) {

		pictureResourceClass = aClass.getName(); // Store class name
		pictureResource = name; // Store resource name
		URL url = aClass.getResource(name);
		setPicture(url);
	} // end method setPicture(Class, String)

	/**
	 * Set picture to be used for this symbol. The picture is specified by its URL
	 *
	 * @param url URL of picture to be used
	 */
	public void setPicture(URL url) {
		// A null URL, such as a resource that was not found, leaves the current picture unchanged.
		if (url != null)
			setPicture(url.toExternalForm());
	} // end method setPicture(URL)

	/**
	 * Set picture to be used for this symbol. The picture is specified by a String that is most likely created via
	 * java.net.URL.toExternalForm.
	 *
	 * @param trgFileName the picture file
	 */
	public void setPicture(String trgFileName) {
		// Each call creates a new MediaTracker on the shared canvas, and the id is always 0 with
		// an empty caption.
		setPicture(new MediaTracker(trackerComponent), trgFileName,
						0, "");
	} // end method setPicture(String)

	/**
	 * Set picture to be used for this symbol and load it.
	 *
	 * @param   tracker  MediaTracker that keeps track of image loading
	 * @param   picture  URL string of the picture
	 * @param   id       MediaTracker id
	 * @param   caption  caption of the picture
	 */
	public void setPicture(MediaTracker tracker, String picture, int id, String caption) {

		// Store MediaTracker
		mediaTracker = tracker;
		// Set picture name
		this.picture = new String(picture);
		// Load image
		loadImage(this.picture);

		// Store caption
		this.caption = new String(caption);
		// Store MediaTracker id
		trackerId = id;

		// Get Symbol ready..
		createPictureElement(0, 0, 0, 0, null);

	} // end method setPicture(tracker, picture, id, caption)

	/**
	 * Set picture to be used for this symbol. The picture is specified by a Image that has been created outside of the
	 * symbol.
	 *
	 * @param picture the picture to be used
	 * @param id id to be used for MediaTracker, used to identify this picture for automatic scaling
	 */
	public void setPicture(Image picture, int id) {
		// The picture string, caption and tracker are not changed here. The drawing element is
		// created again so that it holds the new image.
		image = picture;
		trackerId = id;
		createPictureElement(0, 0, 0, 0, null);

	} // end method setPicture

	/**
	 * Loads the picture again after deserialization, as the image and its drawing element are not
	 * serialized.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (picture != null)
			setPicture(new MediaTracker(trackerComponent), picture, trackerId, caption);
	}

	/**
	 * Loads the image from the given file URL.
	 *
	 * @param   file  URL string of the picture
	 * @return        4 if the image was requested, 5 if it could not be requested
	 */
	int loadImage(String file) {
		// Cut extension in case of WMF and BMP and append .jpg
		if (file.endsWith(".wmf") || file.endsWith(".WMF") || file.endsWith(".bmp") || file.endsWith(".BMP")) {
			int trgFileLen = file.length();
			String picFileName = new String(file.substring(0, trgFileLen - 4));
			picture = new String(picFileName.concat(".jpg"));
		} else {
			picture = new String(file); // Set full filename to perform URL lookup in next step
		} // end if (picture)

		String urlPicture = new String(picture);

		try {
			URL pictureLocation = new URL(urlPicture);
			// Convert image into picture if possible
			image = Toolkit.getDefaultToolkit().getImage(pictureLocation);
			if (NE_USE_MEDIATRACKER) {
				mediaTracker.addImage(image, trackerId);
				try {
					mediaTracker.waitForID(trackerId);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
				}
			}
			return 4;
		} catch (Exception e) { // In case we cannot load
			return 5;
		} // end try
	} // end method loadImage

	/**
	 * createPictureElement creates a picture drawing element and initializes it according to the specified
	 * attributes.
	 *
	 * @param x x coordinate of symbol reference point
	 * @param y y coordinate of symbol reference point
	 * @param width width of symbol
	 * @param height height of symbol
	 * @return created drawing element of class NeDEPicture
	 */
	private NeIDrawingElement createPictureElement(int x, int y, int width, int height, NeIEntity contextElement) {
		// The field is replaced on every call, so getWidth and getHeight measure the element that
		// was created last.
		drawingElement = new NeDEPicture(image, trackerId, caption);

		// A null result here has to be handled by callers. addBackground would call getBoundingBox
		// on it.
		if (drawingElement.getImage() == null)
			return null;

		drawingElement.setNePicture(this); // Used to get values for alignment etc..

		// Now we have to find out target width and height
		int picWidth = drawingElement.getImage().getWidth(null);
		int picHeight = drawingElement.getImage().getHeight(null);
		// Pixels become 1/100 mm through the cached resolution in dots per inch, since one inch is
		// 2540 hundredths of a millimetre. A 96 px wide image at 96 dpi gives 2540. Integer
		// division truncates, so 100 px at 96 dpi gives 2645, not 2645.8.
		picWidth = picWidth * 2540 / getScreenResolution(); // convert width in 1/100 mm
		picHeight = picHeight * 2540 / getScreenResolution(); // convert height in 1/100 mm

		// Both ratios compare the target area with the natural picture size in 1/100 mm. A zero
		// picture width or height gives Infinity or NaN here, not an exception.
		// Image.getWidth(null) returns -1 while the image is still loading, and the ratios then
		// come out negative.
		double scaleX = (double)width / picWidth;
		double scaleY = (double)height / picHeight;

		// Now switch on stretching mode
		switch (getStretchMode()) {
			case NOT_STRETCHED: { // Shrink uniformly only if the picture does not fit
				// The picture is left at its natural size when neither ratio is below 1, so it is
				// only ever shrunk. For an area of 5000x3000 and a picture of 2540x4000, scaleY is
				// 0.75 and both sides are multiplied by it, giving 1905x3000.
				if (!(scaleY < 1.0) && !(scaleX < 1.0))
					break; // picture fits, do not scale
				// The smaller ratio is applied to both sides, which keeps the aspect ratio and
				// makes both sides fit inside the area.
				if (scaleY < scaleX) {
					picWidth = (int)(scaleY * picWidth);
					picHeight = (int)(scaleY * picHeight);
				} else {
					picWidth = (int)(scaleX * picWidth);
					picHeight = (int)(scaleX * picHeight);
				}
				break;
			} // end case
			// Unlike NOT_STRETCHED, this case also enlarges. An area of 5080x5080 with a 2540x1270
			// picture gives scaleX 2 and scaleY 4, so the picture becomes 5080x2540.
			case STRETCHED: { // Stretch uniformly to fit into the area
				if (scaleY < scaleX) {
					picWidth = (int)(scaleY * picWidth);
					picHeight = (int)(scaleY * picHeight);
				} else {
					picWidth = (int)(scaleX * picWidth);
					picHeight = (int)(scaleX * picHeight);
				}
				break;
			} // end case
			case STRETCHED_ANISOTROPIC: {
				picWidth = (int)(scaleX * picWidth);
				picHeight = (int)(scaleY * picHeight);
				break;
			} // end case
			case STRETCHED_HORIZONTAL: {
				picWidth = (int)(scaleX * picWidth);
				break;
			} // end case
			case STRETCHED_VERTICAL: {
				picHeight = (int)(scaleY * picHeight);
				break;
			} // end case
			default: {
			}
		} // end switch

		// Position picture within the given area according to alignment
		switch (alignment) {
			case 1: {
				if (height > picHeight) {
					y = y + height - picHeight;
				}
				break;
			} // end case
			case 2: {
				if (width > picWidth) {
					x += (width - picWidth) / 2;
				}
				if (height > picHeight) {
					y = y + height - picHeight;
				}
				break;
			} // end case
			case 3: {
				if (width > picWidth) {
					x = x + width - picWidth;
				}
				if (height > picHeight) {
					y = y + height - picHeight;
				}
				break;
			} // end case
			case 4: {
				if (height > picHeight) {
					y += (height - picHeight) / 2;
				}
				break;
			} // end case
			case 5: {
				if (width > picWidth)
					x += (width - picWidth) / 2;
				if (height > picHeight)
					y += (height - picHeight) / 2;
				break;
			} // end case
			case 6: {
				if (width > picWidth)
					x = x + width - picWidth;
				if (height > picHeight)
					y += (height - picHeight) / 2;
				break;
			} // end case
			case 8: {
				if (width > picWidth)
					x += (width - picWidth) / 2;
				break;
			} // end case
			case 9: {
				if (width > picWidth)
					x = x + width - picWidth;
				break;
			} // end case
			default: {
			}
		} // end switch

		// Now set alignment parameters and draw picture
		drawingElement.setExtension(picWidth, picHeight);
		drawingElement.setPosition(x, y);

		drawingElement.setStretchMode(stretchMode);

		return drawingElement;

	} // end method createPictureElement

	/**
	 * Get width of drawing element
	 *
	 * @return width
	 **/
	@Override
	public int getWidth(NeIEntity contextElement) {
		int width = getExtent().width;
		// An extent of 0 means the natural picture width is used. It needs a created drawing
		// element with a loaded image, or this throws or returns a negative value.
		if (width == 0) {
			// Get dimension of picture
			width = drawingElement.getImage().getWidth(null) * 2540 / getScreenResolution();
		} // end if (!Extent)
		return width;
	} // end method getWidth

	/**
	 * Get height of drawing element
	 *
	 * @return height
	 **/
	@Override
	protected int getHeight(NeIEntity contextElement) {
		int height = getExtent().height;
		if (height == 0) {
			// Get dimension of picture
			height = drawingElement.getImage().getHeight(null) * 2540 / getScreenResolution();
		} // end if (!Extent)
		return height;
	}

	/**
	 * Get height of the picture in 1/100 mm
	 *
	 * @return height of picture
	 **/
	public int getHeight() {
		// This always measures the image, ignoring the extent, unlike getHeight(contextElement).
		return drawingElement.getImage().getHeight(null) * 2540 / getScreenResolution();
	}

	/**
	 * calculateBoundingBox returns the minumum bounding box for the Item.
	 *
	 * @param offset          position of the symbol
	 * @param contextElement  context entity
	 * @param bbRect  performance, if bbRect is non-null it will be reused and returned
	 * @return        minimum bounding rectangle
	 */
	@Override
	public Rectangle calculateBoundingBox(Point offset, NeIEntity contextElement, Rectangle bbRect) {
		// When bbRect is passed in it is changed in place and returned, so callers must not keep
		// it across calls.
		Rectangle cachedDimension = (bbRect == null ? new Rectangle() : bbRect);
		cachedDimension.x = getLeftX(offset, contextElement);
		cachedDimension.y = calculateTop(offset, contextElement);
		cachedDimension.width = getWidth(contextElement);
		cachedDimension.height = getHeight(contextElement);
		return cachedDimension;
	} // end method calculateBoundingBox

	/**
	 * Set alignment of picture within given drawing area
	 *
	 * @param alignment one of the alignment constants
	 */
	public void setAlignment(int alignment) {
		int oldAlignment = this.alignment;
		this.alignment = alignment;
		propertyChangeSupport.firePropertyChange("alignment",
						new Integer(oldAlignment),
						new Integer(alignment));
	} // end method setAlignment

	/**
	 * Get alignment of picture within given drawing area
	 *
	 * @return alignment of picture
	 */
	public int getAlignment() {
		return alignment;
	} // end method getAlignment

	/**
	 * Set stretching mode for picture. Default is NOT_STRETCHED
	 *
	 * @param mode one of NOT_STRETCHED, STRETCHED, STRETCHED_ANISOTROPIC, STRETCHED_HORIZONTAL or STRETCHED_VERTICAL
	 */
	public void setStretchMode(int mode) {
		stretchMode = mode;
	} // end method setStretchMode

	/**
	 * Get stretching mode for picture
	 *
	 * @return stretch mode used
	 */
	public int getStretchMode() {
		return stretchMode;
	} // end method getStretchMode

	/**
	 * Get used screen resolution
	 *
	 * @return screen resolution used
	 **/
	private static int getScreenResolution() {
		// The resolution is read once and shared by all instances. The check is not synchronized,
		// so two threads may both query the toolkit, which is harmless.
		if (screenResolution == -1) {
			screenResolution = NeGraphicalComponent.getToolkitScreenResolution();
		} // end if (screenResolution)
		return screenResolution;
	} // end method getScreenResolution

	/**
	 * Get picture string set
	 *
	 * @return picture string set
	 **/
	public String getPicture() {
		return picture;
	} // end method getPicture

	/**
	 * Returns the last path element of the picture string
	 *
	 * @return        The descriptive information about this element
	 */
	@Override
	public String toString() {
		// Get last path element of string

		int slash = picture.lastIndexOf(File.separator);
		int slash2 = picture.lastIndexOf("/"); // This works for URLs

		if (slash > -1)
			return picture.substring(slash + 1);

		if (slash2 > -1)
			return picture.substring(slash2 + 1);

		return picture;

	} // end method toString

	/**
	 * Gets a customized properties object for this element
	 *
	 * @return a NePProperties object, never <b>null</b>
	 */
	@Override
	public NePProperties getProperties() {
		NePProperties p = new NePProperties(this, "Picture.");
		p.addDefaultProperty("Alignment");
		p.addDefaultProperty("BackgroundStyle");
		p.addDefaultProperty("BorderStyle");
		p.addDefaultProperty("Extent");
		p.addDefaultProperty("HorizontalPictureFillMode");
		p.addDefaultProperty("Offset");
		p.addDefaultProperty("Picture");
		p.addDefaultProperty("RefPointPosition");
		p.addDefaultProperty("StretchMode");
		p.addDefaultProperty("VerticalPictureFillMode");
		return p;
	}

	/**
	 * Translate the state of this element into an XML DOM element. The generated (XML-)element will have the following
	 * structure: <br>
	 * <nobr><code><Symbol name="elementId" class="NePicture"> <br>
	 * ... <br>
	 * </Symbol></code></nobr>
	 *
	 * @param elementId id of the first element within this element
	 * @param document  a reference to the underlying document that will contain the returned node
	 * @return XML element node containing the state of this element
	 */
	@Override
	public Element toDOMElement(String elementId, Document document) {
		// Generate standard Symbol element for export
		NePElement dataExporter = new NePElement("Symbol", elementId, document);
		dataExporter.setClass("NePicture");

		// Add properties
		dataExporter.addProperty("Alignment", getAlignment(), "Alignment");
		dataExporter.addProperty("BackgroundStyle", getBackgroundStyle());
		dataExporter.addProperty("BorderStyle", getBorderStyle());
		dataExporter.addProperty("Extent", getExtent());
		dataExporter.addProperty("HorizontalPictureFillMode",
						getHorizontalPictureFillMode(),
						"HorizontalPictureFillMode");
		dataExporter.addProperty("Offset", getOffset());
		// The resource form takes precedence, so the stored file is independent of where the jar
		// sits. Only one of the two forms is written.
		if (pictureResourceClass != null) { // resource picture
			dataExporter.addProperty("PictureResourceClass", pictureResourceClass);
			dataExporter.addProperty("PictureResource", pictureResource);
		} // end if resource
		else { // File or URL
			dataExporter.addProperty("Picture", picture);
		} // end if
		dataExporter.addProperty("StretchMode", getStretchMode(), "Stretch");
		dataExporter.addProperty("VerticalPictureFillMode",
						getVerticalPictureFillMode(),
						"VerticalPictureFillMode");

		return dataExporter.getElement();
	} // end method toDOMElement

	/**
	 * Setup an instance of this element type using the DOM representation.
	 *
	 * @param element a valid XML DOM Node
	 * @return this element
	 **/
	@Override
	public NeIPersistence fromDOMElement(Node element) {
		// Create import filler
		NePFiller importFiller = new NePFiller(element);

		// Get properties
		setAlignment(((Integer)importFiller.getProperty("Alignment")).intValue());
		setBackgroundStyle((Color)importFiller.getProperty("BackgroundStyle"));
		setBorderStyle((Color)importFiller.getProperty("BorderStyle"));
		setExtent((Dimension)importFiller.getProperty("Extent"));
		setHorizontalPictureFillMode(((Integer)importFiller.
						getProperty("HorizontalPictureFillMode")).intValue());
		setOffset((Dimension)importFiller.getProperty("Offset"));

		// Make sure we have a picture ready
		if (importFiller.getProperty("Picture") != null) { // Normal load
			setPicture((String)importFiller.getProperty("Picture"));
		} else { // Load resource
			String pictureResourceClassName = (String)importFiller.getProperty("PictureResourceClass");
			String resourceName = (String)importFiller.getProperty("PictureResource");
			try {
				setPicture(Class.forName(pictureResourceClassName), resourceName);
			} catch (ClassNotFoundException ex) {
				Logger.getLogger(NePicture.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		// The stretch mode is read after the picture. Unlike setAlignment, setStretchMode fires no
		// property change.
		setStretchMode(((Integer)importFiller.getProperty("StretchMode")).intValue());
		setVerticalPictureFillMode(((Integer)importFiller.
						getProperty("VerticalPictureFillMode")).intValue());

		return this;
	} // end method fromDOMElement

	@Override
	public String getLinesBeforeConstructorCall(NeSCG_Generator generatorControl,
					String parentTag) {
		// Create variable name and put it in a global variable, then getConstructorCall and this method called
		if (parentTag != null && (!parentTag.equals("") && !parentTag.equals("null")
						|| parentTag.startsWith(JPESCG_Generator.DEFAULT_PREFIX))) {
			variableName = parentTag + "Picture";
		} else {
			variableName = JPESCG_Generator.DEFAULT_PREFIX + "Picture";
		}

		// Construct initialization block
		StringBuilder sb = new StringBuilder(1000);
		sb.append(generatorControl.declareVariableIfNeeded(NePicture.class, variableName));
		// The properties for the dialog are emitted as setter calls on the generated variable.
		sb.append(variableName).append(" = new NePicture();\n");
		NePProperties p = getProperties(); // common code
		for (String key : p.getPropertiesForDialog()) {
			sb.append(p.getProperty(key).getSourceCodeWithPrefix(generatorControl, variableName));
		}
		return sb.toString();
	}

	@Override
	public String getConstructorCall() {
		return variableName;
	}

	public String getSourceCode(String doProperty2) {
		StringBuilder sourceCode = new StringBuilder();

		// Convert name into legal Java symbol
		String converted = JPESCG_Helper.removeIllegalCharsForVariableNames(doProperty2);

		sourceCode.append("private NeIPicture create_").append(converted).append(" ()\n{\n");
		sourceCode.append(JPESCG_Generator.generateStringForObjectAsStatic(this));
		// The returned name is fixed as the default prefix plus "Pic". It is not the variable name
		// built in getLinesBeforeConstructorCall.
		sourceCode.append("return " + JPESCG_Generator.DEFAULT_PREFIX + "Pic;\n");
		sourceCode.append("}\n\n");
		return sourceCode.toString();
	}
}
