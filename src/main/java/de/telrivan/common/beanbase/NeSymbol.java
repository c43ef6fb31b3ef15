package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.drawingelement.NeDESymbol;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A symbol (a small geometric shape, see NeDESymbol) used as a label or picture. It is chosen by
 * the symbol table and the symbol number, filled with the area style and outlined with the line
 * style.
 */
public class NeSymbol extends NeSymbolWithLines
	implements NeILabel, NeIPicture, NeIPersistence, NeIPersistenceProperties, NeISourceString
{
	static final long serialVersionUID = -4237898864120030731L;

	/**
	 * SymbolTable values; the generated source code names them (see NePEnumTypes).
	 */
	public static final int SYMBOL_TABLE_VC_WITH_OFFSET = NeDEPainter.SYMBOL_TABLE_VC_WITH_OFFSET;
	/**
	 * Mirrors the painter's constants so a stored table number means the same table to the drawing
	 * element.
	 */
	public static final int SYMBOL_TABLE_VC_WITHOUT_OFFSET = NeDEPainter.SYMBOL_TABLE_VC_WITHOUT_OFFSET;
	public static final int SYMBOL_TABLE_GR_BAR = NeDEPainter.SYMBOL_TABLE_GR_BAR;
	public static final int SYMBOL_TABLE_GR_MMG = NeDEPainter.SYMBOL_TABLE_GR_MMG;

	private int symbolNumber;
	private int symbolTable;
	private Color areaStyle = Color.black;

	/**
	 * Creates symbol 1 of table 101.
	 */
	public NeSymbol()
	{
		this(1);
	}

	/**
	 * Creates a symbol of table 101.
	 *
	 * @param symbolNumber the symbol number
	 */
	public NeSymbol(int symbolNumber)
	{
		this(symbolNumber, 101);
	}

	/**
	 * Creates a symbol, 300 by 300 world units large.
	 *
	 * @param symbolNumber the symbol number
	 * @param symbolTable the symbol table
	 */
	public NeSymbol(int symbolNumber, int symbolTable)
	{
		this.symbolNumber = symbolNumber;
		this.symbolTable = symbolTable;
		// The default size is 300 by 300; the extent is inherited from NeSymbolBase, which
		// defaults to 0 by 0.
		setExtent(new Dimension(300, 300));
	}

	/**
	 * Sets the symbol number.
	 *
	 * @param symbolNumber the symbol number
	 */
	public void setSymbolNumber(int symbolNumber)
	{
		int oldValue = this.symbolNumber;
		this.symbolNumber = symbolNumber;
		propertyChangeSupport.firePropertyChange("symbolNumber", oldValue, symbolNumber);
	}

	/**
	 * Returns the symbol number.
	 *
	 * @return the symbol number
	 */
	public int getSymbolNumber()
	{
		return symbolNumber;
	}

	/**
	 * Sets the symbol table.
	 *
	 * @param symbolTable the symbol table
	 */
	public void setSymbolTable(int symbolTable)
	{
		int oldValue = this.symbolTable;
		this.symbolTable = symbolTable;
		propertyChangeSupport.firePropertyChange("symbolTable", oldValue, symbolTable);
	}

	/**
	 * Returns the symbol table.
	 *
	 * @return the symbol table
	 */
	public int getSymbolTable()
	{
		return symbolTable;
	}

	/**
	 * Sets the fill color of the symbol.
	 *
	 * @param areaStyle the fill color
	 */
	public void setAreaStyle(Color areaStyle)
	{
		Color oldValue = this.areaStyle;
		this.areaStyle = areaStyle;
		propertyChangeSupport.firePropertyChange("areaStyle", oldValue, areaStyle);
	}

	/**
	 * Returns the fill color of the symbol.
	 *
	 * @return the fill color
	 */
	public Color getAreaStyle()
	{
		return areaStyle;
	}

	/**
	 * Creates the drawing element of the symbol placed at a position.
	 *
	 * @param position the position
	 * @param entity the entity the colors are chosen for
	 * @return the drawing element
	 */
	public NeIDrawingElement createDrawingElement(Point position, NeIEntity entity)
	{
		return createSymbolElement(getLeftX(position, entity), calculateTop(position, entity),
			getWidth(entity), getHeight(entity), entity);
	}

	/**
	 * Creates the drawing element of the symbol placed in a rectangle by the fill modes.
	 *
	 * @param rect the rectangle
	 * @param entity the entity the colors are chosen for
	 * @return the drawing element
	 */
	public NeIDrawingElement createDrawingElement(Rectangle rect, NeIEntity entity)
	{
		int x = rect.x, y = rect.y, w = rect.width, h = rect.height;
		int horizontal = getHorizontalFillMode();
		int vertical = getVerticalFillMode();

		// Tiling (201) and stretching (202) keep the full rectangle. Any other mode shrinks the
		// symbol to at most the rectangle and then places it by the mode.
		if ((horizontal != 201) && (horizontal != 202)) {
			w = Math.min(getWidth(entity), rect.width);
			// Maps -100..100 onto the free space, multiplying before dividing to keep integer
			// precision. With a width of 1000 and a symbol of 300: -100 gives +0, 0 gives +350,
			// 100 gives +700.
			x += (rect.width - w) * (100 + horizontal) / 200;
		}
		if ((vertical != 201) && (vertical != 202)) {
			h = Math.min(getHeight(entity), rect.height);
			y += (rect.height - h) * (100 + vertical) / 200;
		}
		return createSymbolElement(x, y, w, h, entity);
	}

	/**
	 * Creates the symbol element with its background.
	 */
	private NeIDrawingElement createSymbolElement(int x, int y, int width, int height, NeIEntity entity)
	{
		NeDESymbol de = new NeDESymbol();
		// Table and number are packed into one type, e.g. table 101 and number 1 give 101001. This
		// keeps them apart only while the number stays below 1000.
		de.setType(symbolTable * 1000 + symbolNumber);
		de.setPosition(x, y);
		de.setExtension(width, height);
		// Both colors are resolved per entity, so one symbol can draw differently for each entity.
		de.setColor(NeGraphicalComponent.getActualColor(getLineStyle(), entity));
		de.setFillColor(NeGraphicalComponent.getActualColor(areaStyle, entity));
		de.setLineWidth(getLineWidth());
		// The background rectangle uses the same box as the symbol.
		return addBackground(de, x, y, width, height, entity);
	}

	/**
	 * Returns the box of the symbol placed at a position.
	 *
	 * @param position the position
	 * @param entity the entity
	 * @param boundingBox if not <code>null</code>, filled and returned
	 * @return the bounding box
	 */
	public Rectangle calculateBoundingBox(Point position, NeIEntity entity, Rectangle boundingBox)
	{
		// A rectangle passed in is overwritten and returned, which saves an allocation per call.
		Rectangle box = (boundingBox != null) ? boundingBox : new Rectangle();
		box.x = getLeftX(position, entity);
		box.y = calculateTop(position, entity);
		box.width = getWidth(entity);
		box.height = getHeight(entity);
		return box;
	}

	/**
	 * Returns the size of the symbol.
	 *
	 * @param entity the entity
	 * @return the extent
	 */
	public Dimension getPreferredSize(NeIEntity entity)
	{
		return new Dimension(getWidth(entity), getHeight(entity));
	}

	/**
	 * Returns the height of the symbol.
	 *
	 * @param entity the entity
	 * @return the height
	 */
	public int getPreferredHeight(NeIEntity entity)
	{
		return getHeight(entity);
	}

	/**
	 * Returns the width of the symbol.
	 *
	 * @param entity the entity
	 * @return the width
	 */
	public int getPreferredWidth(NeIEntity entity)
	{
		return getWidth(entity);
	}

	/**
	 * Returns the properties of the symbol.
	 *
	 * @return the properties
	 */
	public NePProperties getProperties()
	{
		NePProperties p = new NePProperties(this, "Symbol.");
		p.addDefaultProperty("AreaStyle");
		p.addDefaultProperty("BackgroundStyle");
		p.addDefaultProperty("BorderStyle");
		p.addDefaultProperty("Extent");
		p.addDefaultProperty("LineStyle");
		p.addDefaultProperty("LineWidth");
		p.addDefaultProperty("Offset");
		p.addDefaultProperty("RefPointPosition");
		p.addDefaultProperty("SymbolNumber");
		p.addDefaultProperty("SymbolTable");
		return p;
	}

	/**
	 * Creates the DOM element of this symbol.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("Symbol", elementName, document);
		element.setClass("NeSymbol");
		element.addProperty("AreaStyle", areaStyle);
		element.addProperty("BackgroundStyle", getBackgroundStyle());
		element.addProperty("BorderStyle", getBorderStyle());
		element.addProperty("Extent", getExtent());
		element.addProperty("LineStyle", getLineStyle());
		element.addProperty("LineWidth", getLineWidth());
		element.addProperty("Offset", getOffset());
		element.addProperty("RefPointPosition", getRefPointPosition());
		element.addProperty("SymbolNumber", symbolNumber);
		// SymbolTable is the only property written with a type name. This pairs it with the
		// SymbolTable constants above.
		element.addProperty("SymbolTable", symbolTable, "SymbolTable");
		return element.getElement();
	}

	/**
	 * Reads the symbol from a DOM node.
	 *
	 * @param node the node
	 * @return this symbol
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		// Each setter fires its own change event. Listeners can therefore see a mix of old and new
		// values, such as a new symbol number with the old table. A missing integer property fails
		// on unboxing.
		setAreaStyle((Color) filler.getProperty("AreaStyle"));
		setBackgroundStyle((Color) filler.getProperty("BackgroundStyle"));
		setBorderStyle((Color) filler.getProperty("BorderStyle"));
		setExtent((Dimension) filler.getProperty("Extent"));
		setLineStyle((Color) filler.getProperty("LineStyle"));
		setLineWidth(((Integer) filler.getProperty("LineWidth")).intValue());
		setOffset((Dimension) filler.getProperty("Offset"));
		setRefPointPosition(((Integer) filler.getProperty("RefPointPosition")).intValue());
		setSymbolNumber(((Integer) filler.getProperty("SymbolNumber")).intValue());
		setSymbolTable(((Integer) filler.getProperty("SymbolTable")).intValue());
		return this;
	}

	/**
	 * Returns the variable the generated source code creates the symbol in.
	 *
	 * @return the variable name
	 */
	public String getConstructorCall()
	{
		// Returns a variable name, not a constructor. getSourceCode returns this name, so it must
		// be the variable the generated code assigns the symbol to.
		return JPESCG_Generator.DEFAULT_PREFIX + "Symb";
	}

	/**
	 * Returns the source code of a method that creates this symbol.
	 *
	 * @param methodName name of the method (illegal characters are removed)
	 * @return the source code
	 */
	public String getSourceCode(String methodName)
	{
		StringBuilder sb = new StringBuilder();

		sb.append("private NeIPicture create_")
			.append(JPESCG_Helper.removeIllegalCharsForVariableNames(methodName)).append(" ()\n{\n");
		sb.append(new JPESCG_Generator().generateStringForObject(this));
		sb.append("return ").append(getConstructorCall()).append(";\n");
		sb.append("}\n\n");
		return sb.toString();
	}
}
