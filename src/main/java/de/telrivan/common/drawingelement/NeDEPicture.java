/*
 * Draws a bitmap image inside the element's box. It moves position, size, alignment, stretch mode
 * and background color between an int tag array and a VMF encoder. loadTag fills the geometry
 * fields inherited from NeDEObj from fixed array slots. paintElements either fills the whole box
 * or keeps the image's proportions, and saveTag writes geometry and display fields in a fixed
 * order. The constructor registers the element as its own reference object and starts with a white
 * background, alignment 0 and no stretching.
 */
package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NeVMFEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

public class NeDEPicture extends NeDEObj implements Cloneable {

	public static final int NE_SCALING_IMAGE = 1;
	public static final int NE_IMAGE_LOADED = 2;
	public static final int NE_IMAGE_NOT_LOADED = 3;
	public static final int NE_IMAGE_AVAILABLE = 4;
	public static final int NE_IMAGE_NOT_AVAILABLE = 5;

  /**
   * Any stretchMode other than NE_NOT_STRETCHED draws the image into the full box.
   */
  public static final int NE_NOT_STRETCHED = 0;
  public static final int NE_STRETCHED = 1;

	Image image;
	int imageId;
	int alignment; // Vertikal und horizontal Ausrichtung
	int stretchMode = NE_NOT_STRETCHED; // Bild passt sich an
	Color bgColor;
	String documentBase;
	NePicture nePicture = null;

	public NeDEPicture(
		Image image,
		int imageId,
		String documentBase
		) {
		
        this.imageId = imageId;
        this.image = image;
        this.documentBase = documentBase;
        this.alignment = 0;
    	this.stretchMode = NE_NOT_STRETCHED;
        this.bgColor = new Color(255,255,255);
        setRefObject(this);

	}

	/**
	 * Slots 2 to 7 hold position, size, id and level, and slots 10 to 12 hold alignment, stretch
	 * mode and color. Slot 13 holds a character count n, and the characters follow from slot 14 in
	 * (n + 3) / 4 ints, so n = 5 uses slots 14 and 15. Only the character loop is inside the outer
	 * try: a short array there stops reading silently, while a short array before slot 14 throws
	 * to the caller.
	 */
	@Override
	public void loadTag(int[] intTag) {
		int pos,ch;
		StringBuffer str;

		posX = intTag[2];
		int [] tag = NeDEObj.getTag();
		posY = intTag[3];
		width = intTag[4];
		height = intTag[5];
		setId(intTag[6]);
		level = intTag[7];
		alignment = intTag[10];
		stretchMode = intTag[11];
		bgColor = NeDEPainter.getRGBColor(intTag[12]);
		int nSize = intTag[13];
		str = new StringBuffer(nSize);
		try {
			// four characters are packed into each int, high byte first
			for (pos = 14; pos < 14 + (nSize+3)/4; pos++) {
				// Masking with 0xff before the char cast maps each byte to 0..255 without sign
				// extension, and zero bytes are skipped.
				ch = (char) ((intTag[pos] >> 24) & 0xff); 
				try {
					if (ch != 0) str.append((char)ch);
				} catch (Exception ignore) {
					throw ignore; 
				}
				ch = (char) ((intTag[pos] >> 16) & 0xff); 
				try {
					if (ch != 0) str.append((char)ch);
				} catch (Exception ignore) {
					throw ignore; 
				};
				ch = (char) ((intTag[pos] >> 8) & 0xff); 
				try {
						if (ch != 0) str.append((char)ch);
				} catch (Exception ignore) {
					throw ignore; 
				};
				ch = (char) (intTag[pos] & 0xff); 
				try {
					if (ch != 0) str.append((char)ch);
				} catch (Exception ignore) {
					throw ignore; 
				};
				if (tag != null) break;
			}
		} catch (Exception ignore) {
		}
	}
	public NePicture getNePicture() {
		return nePicture;
	}

	public void setNePicture(NePicture nePicture) {
		this.nePicture = nePicture;
	}

	/**
	 * Returns 0 when drawImage reports the image fully drawn, and 1 when it does not or when there
	 * is no image. Image.getWidth and getHeight are called with no observer and report -1 while
	 * the size is not yet known.
	 */
	@Override
	public int paintElements(Graphics2D g2d, int drawOption) {
    int [] tag = NeDEObj.getTag();
		int paintResult = 1;

		if (image != null) {
			int x = posX;
			int y = posY;
			int w = width;
			int h = height;
			// With stretching on, these checks are skipped and the image is drawn into the full
			// box.
			if (stretchMode == NE_NOT_STRETCHED) {
				double iHeight = image.getHeight(null);
				double iWidth = image.getWidth(null);
				double wImage = width;
				double hImage = height;
				// For a box wider than tall, the width follows the image's aspect ratio at full
				// box height and the picture is centered horizontally. Example: a 200x100 box and
				// a 100x100 image give wImage 100, so x moves right by 50.
				if (width > height) {
					if (iWidth > iHeight) {  
						wImage = height * iWidth / iHeight;              
						if (tag != null) wImage = height * iHeight / iWidth;
					} else {
						wImage = height * iWidth / iHeight;             
					}
					// The compound assignment truncates the double offset back to int.
					x += (width - wImage) / 2.0;
					if (tag == null) {
						w = (int)wImage;
						h = (int)hImage;
						paintResult = g2d.drawImage(image, x, y, w, h, null) ? 0 : 1;
						return paintResult;
					}
				}
				// Here the full box width is kept and the height follows the aspect ratio, with no
				// vertical centering. Example: a 100x200 box and a 50x100 image give hImage 100 *
				// 100 / 50 = 200.
				if (iHeight > iWidth) {
					hImage = width * iHeight / iWidth;
					if (tag != null) hImage = width * iWidth / iHeight;
				} else {
					hImage = width * iHeight / iWidth;
				}
				w = (int)wImage;
				h = (int)hImage;
      }
			paintResult = g2d.drawImage(image, x, y, w, h, null) ? 0 : 1;
		}
		return paintResult;
	}

	public int identify() {
		return getId();
	}

	public void drawAsPhantom() {
	}

	@Override
	public void mark(boolean flag) {
	}

	public String getDocumentBase() {
		return documentBase;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setStretchMode(int stretchMode) {
		this.stretchMode = stretchMode;
	}

	public int getStretchMode() {
		return stretchMode;
	}

	public void setBgColor(int r, int g, int b) {
		bgColor = new Color(r, g, b);
	}

	public Color getBgColor() {
		return bgColor;
	}

	public Image getImage() {
		return image;
	}

	public int getImageID() {
		return imageId;
	}

	/**
	 * Writes a fixed tag id, then geometry, state and level, two identical constant entries,
	 * alignment, stretch mode and the background color, and always returns true.
	 */
	@Override
	public boolean saveTag(NeVMFEncoder vmf) {
		vmf.newTag(1346978644);
		vmf.addTagEntry(posX);
		vmf.addTagEntry(posY);
		vmf.addTagEntry(width);
		vmf.addTagEntry(height);
		vmf.addTagEntry(state);
		vmf.addTagEntry(level);
		vmf.addTagEntry(1381193284);
		vmf.addTagEntry(1381193284);
		vmf.addTagEntry(alignment);
		vmf.addTagEntry(stretchMode);
		vmf.addTagEntry(vmf.color2TagEntry(bgColor));
		vmf.flushTag();
		return true;
	}
  
}
