package de.telrivan.jgantt;

import de.telrivan.bean.box.NeDiagramTitle;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.intface.NeIPersistable;
import de.telrivan.common.persistence.NePersistableProperties;

import java.awt.Font;

/**
 * all values to annotate a JGantt
 * Superclass of JGDiagramAnnotationMatrix
 */
public class JGDiagramAnnotation implements NeIPersistable {

  public static final int ALIGNMENT_LEFT = 0x04; 
  public static final int ALIGNMENT_CENTER = 0x05; 
  public static final int ALIGNMENT_RIGHT = 0x06; 

  
	public static final int POSITION_LEFT = 0;
	public static final int POSITION_CENTER = 1;
	public static final int POSITION_RIGHT = 2;
	
	JGantt gantt = null;
  NeDiagramTitle title = null;
	JGColorScheme colorScheme = JGColorScheme.BABY;

  boolean hasText = false;


	public JGDiagramAnnotation(){
    this.title = new NeDiagramTitle();
	}

	/**
	 * create a new instance
	 * @param ganttDiagram a related instance of JGantt
	 */
	public JGDiagramAnnotation(JGantt ganttDiagram){
		this.gantt = ganttDiagram;
    this.title = new NeDiagramTitle();
	}

	/**
	 * Copy constructor: it makes a fresh title and copies values through the setters, so the color
	 * scheme is applied to the new title as well.
	 */
	public JGDiagramAnnotation(JGDiagramAnnotation resource){
		this.gantt = resource.gantt;
    this.title = new NeDiagramTitle();
		this.setColorScheme(resource.colorScheme);
		this.setFont(resource.getFont());
		this.setAntiAliasText(resource.hasAntiAliasText());
		// The left, center and right pictures are copied.
		this.setPicture(POSITION_LEFT, resource.getPicture(POSITION_LEFT));
		this.setPicture(POSITION_CENTER, resource.getPicture(POSITION_CENTER));
		this.setPicture(POSITION_RIGHT, resource.getPicture(POSITION_RIGHT));
		this.setText(resource.getText());
		this.setTextAlignment(resource.getTextAlignment());
	}

  public NeDiagramTitle getTitle() {
    return this.title;
  }

	/**
	 * get a logo
	 * @param position the relative position
	 * @return the logo
	 */
  public NePicture getPicture(int position) {
    return this.title.getPicture(position);
	}

  /**
   * set one of the three logos
   * @param position the relative position (left, center, right)
   * @param newPicture the logo
   */
  public void setPicture(int position, NePicture newPicture) {
    this.title.setPicture(newPicture, position);
  
  }

  /**
   * get the text
   * @return the text
   */
  public String getText() {
    return this.title.getText();
  }

  /**
   * set the text
   * @param newText
   */
  public void setText(String newText) {
    // Null and empty text both count as no text for hasSomethingToShow.
    this.hasText = !(null == newText || newText.length() == 0);
    this.title.setText(newText);
  }

	/**
	 * get the alignment
	 * @return the alignment
	 */
	public int getTextAlignment(){
		return this.title.getTextAlignment();
	}

  /**
   * set the alignment of the Text
   * @param newTextAlignment the alignment, use the public constants ALIGNMENT_* of this class
   */
  public void setTextAlignment(int newTextAlignment) {
    this.title.setTextAlignment(newTextAlignment);
  }

  
	/**
	 * use anti aliasing for text
	 * @return anti aliasing active (true) / inactive (false)
	 */
	public boolean hasAntiAliasText(){
		return this.title.isAntialiasText();
	}

  /**
   * use anti aliasing for text output
   * @param newAntiAliasText anti aliasing active (true) / inactive (false) 
   */
  public void setAntiAliasText(boolean newAntiAliasText) {
    this.title.setAntialiasText(newAntiAliasText);
  } 

  /**
   * get the font used for text output
   * @return the font
   */
	public Font getFont(){
    final Font font = this.title.getFont();
    if (font != null) {
      // convert the size from 1/100 mm to points
      int nFontSize = (font.getSize()*72/2540)+1;
      return new Font(font.getName(), font.getStyle(), nFontSize);
    }
    return null;
	} 

  /**
   * set the font used for text output
   * @param newFont the new font
   */
  public void setFont(Font newFont) {
    this.title.setFont(newFont);
	} 

	public JGColorScheme getColorScheme(){
		return this.colorScheme;
	}
	
	/**
	 * set the color scheme
	 * @param newColorScheme the color scheme
	 */
	public void setColorScheme(JGColorScheme newColorScheme){
		// The scheme's main text and main colors go straight to the title foreground and
		// background, and a null scheme throws here.
		this.colorScheme = newColorScheme;
		this.title.setForegroundColor(this.colorScheme.getMainTextColor());
		this.title.setBackgroundColor(this.colorScheme.getMainColor());
	}
	
	boolean hasSomethingToShow(){
		return
      null != getPicture(POSITION_LEFT)
    || null != getPicture(POSITION_CENTER)
    || null != getPicture(POSITION_RIGHT)
    || this.hasText;
	}
  
  public  NePersistableProperties getPersistableProperties() {
      // Only color scheme, text and alignment are persisted; font, pictures and anti-aliasing are
      // not.
      NePersistableProperties props = new NePersistableProperties(this);
      props.addDefaultProperty("ColorScheme");
      props.addDefaultProperty("Text");
      props.addDefaultProperty("TextAlignment");
      return props;
  }

  public  NeIPersistable createPersistable() {
      return new JGDiagramAnnotation();
  }

	
}
