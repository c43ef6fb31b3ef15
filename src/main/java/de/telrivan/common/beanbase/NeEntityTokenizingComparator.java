package de.telrivan.common.beanbase;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Orders entities by one attribute whose values are split into tokens at delimiters, e.g.
 * hierarchy codes like "1.2.10". The tokens are compared one by one; numeric tokens can be
 * compared by value, so "1.2.9" comes before "1.2.10". A value that is the beginning of another
 * comes first.
 */
public class NeEntityTokenizingComparator extends NeEntityComparator
{
	static final long serialVersionUID = -4237898864120030731L;

	/** Characters separating the tokens. */
	private String delimiters;

	/** True to compare tokens of digits by their value. */
	private boolean numeric;

	/**
	 * Creates a tokenizing comparator.
	 *
	 * @param attributeName name of the attribute to compare
	 * @param reversed true for descending order
	 * @param delimiters characters separating the tokens
	 * @param numeric true to compare tokens of digits by their value
	 */
	public NeEntityTokenizingComparator(String attributeName, boolean reversed, String delimiters, boolean numeric)
	{
		super(new String[]{attributeName}, new boolean[]{reversed});
		this.delimiters = delimiters;
		this.numeric = numeric;
	}

	/**
	 * Creates the DOM element of this comparator, with its delimiters and numeric flag.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	@Override
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("Comparator", elementName, document);
		element.setClass("NeEntityTokenizingComparator");
		element.addProperty("AttributeNames", attributeNames);
		element.addProperty("Reversed", reversed);
		element.addProperty("Delimiters", delimiters);
		element.addProperty("Numeric", numeric);
		return element.getElement();
	}

	/**
	 * Reads the comparator, with its delimiters and numeric flag, from a DOM node.
	 *
	 * @param node the node
	 * @return this comparator
	 */
	@Override
	public NeIPersistence fromDOMElement(Node node)
	{
		super.fromDOMElement(node);
		NePFiller filler = new NePFiller(node);
		delimiters = (String) filler.getProperty("Delimiters");
		numeric = ((Boolean) filler.getProperty("Numeric")).booleanValue();
		return this;
	}

	/**
	 * Compares the texts of two values token by token.
	 *
	 * @param v1 first value
	 * @param v2 second value
	 * @return negative, 0 or positive
	 */
	@Override
	protected int compareValues(Object v1, Object v2)
	{
		if ((v1 == null) || (v2 == null))
			return super.compareValues(v1, v2);

		StringTokenizer t1 = new StringTokenizer(v1.toString(), delimiters);
		StringTokenizer t2 = new StringTokenizer(v2.toString(), delimiters);
		while (t1.hasMoreTokens() && t2.hasMoreTokens()) {
			int result = compareTokens(t1.nextToken(), t2.nextToken());
			if (result != 0)
				return result;
		}
		if (t1.hasMoreTokens())
			return 1;
		if (t2.hasMoreTokens())
			return -1;
		return 0;
	}

	/**
	 * Compares two tokens, two numbers by value if numeric comparison is set.
	 */
	private int compareTokens(String s1, String s2)
	{
		if (numeric && isNumber(s1) && isNumber(s2)) {
			String n1 = stripLeadingZeros(s1);
			String n2 = stripLeadingZeros(s2);
			if (n1.length() != n2.length())
				return n1.length() - n2.length();
			return n1.compareTo(n2);
		}
		return s1.compareTo(s2);
	}

	/**
	 * Checks if a token consists of digits only.
	 */
	private static boolean isNumber(String s)
	{
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Removes the leading zeros of a number (keeping one digit).
	 */
	private static String stripLeadingZeros(String s)
	{
		int i = 0;
		while ((i < s.length() - 1) && (s.charAt(i) == '0'))
			i++;
		return s.substring(i);
	}
}
