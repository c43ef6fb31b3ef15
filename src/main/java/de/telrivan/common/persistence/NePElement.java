package de.telrivan.common.persistence;

import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.common.beanbase.NeColorMap;
import de.telrivan.common.beanbase.NeLabelMap;
import de.telrivan.common.beanbase.NePictureMap;
import de.telrivan.common.beanbase.NeRangeMap;
import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeICurveData;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.intface.NeIFieldDefinition;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeIGroupValueUpdater;
import de.telrivan.common.intface.NeIHorLineGrid;
import de.telrivan.common.intface.NeIHorLineGrids;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.intface.NeIScheduler;
import de.telrivan.common.intface.NeITable;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.jgantt.JGVertLineGrid;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;
import de.telrivan.jgantt.timescale.JGTimeScaleSection;
import de.telrivan.jgantt.timescale.JGTimeScaleTickRule;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// This class is to wrap methods which are used to write the Persistence files.
// In the methods here we have a simple approach to create a Persistence-Element:
// We check the class of the object that is to be written to decide if it
// can be saved as primitive or if another conversion method should handle it.
public class NePElement	{
	// Element to add the sub-elements to or to return:
	protected Element element = null;
	// Main document reference we need to generate new sub-elements:
	protected Document document = null;

	// To initialise the element we set the name and keep the
	// main document reference to add new sub-elements.
	// The second parameter overrides the name, whereby the first parameter is the default.
	public NePElement( String defaultName, String overName, Document doc ) {
		// A null overName falls back to defaultName, so callers can pass null to keep the default
		// tag name.
		if( overName == null )
			overName = defaultName;
		
		// The document is kept so that every sub-element is created by this same Document, because
		// DOM refuses to append nodes created by a different document.
		element = doc.createElement( overName );
		document = doc;
	}

	/**
	 * Both attribute setters write on the wrapped element, and a second call replaces the earlier
	 * value.
	 */
	public void setClass( String _className ) {
		element.setAttribute( "Class", _className );
	}
	
	public void setID( String _id ) {
		element.setAttribute( "ID", _id );
	}
	
	public void addProperty( NePProperty prop ) {
		// A null value writes nothing, so the property is simply absent from the output rather
		// than written as an empty element.
		if( prop.getValue() == null )
			return;
		// The item name drops the last character whatever it is, e.g. "Curves" gives "Curve" but
		// "Data" gives "Dat". It is computed before the type check, so an empty name throws
		// StringIndexOutOfBoundsException even when the property is not an array.
		String name = prop.getName();
		// We have to take the singular for arrays of same sort (e.g. deleting the s in curves):
		String itemName = name.substring(0, name.length() - 1);

		// Basic:
		if( prop.getPropertyClass().getSimpleName().equals( "int[]" ) ) {
			// Types are matched on getSimpleName() only, so the package of the property class is
			// not compared.
			element.appendChild( NePObjectToElement.intArrayEl( name, itemName, (int[])prop.getValue(), document ));
		} else if( prop.getPropertyClass().getSimpleName().equals( "double[]" ) ) {
			element.appendChild( NePObjectToElement.doubleArrayEl( name, itemName, (double[])prop.getValue(), document ));
		} else if( prop.getPropertyClass().getSimpleName().equals( "float[]" ) ) {
			element.appendChild( NePObjectToElement.floatArrayEl( name, itemName, (float[])prop.getValue(), document ));
		} else if( prop.getPropertyClass().getSimpleName().equals( "long[]" ) ) {
			// Only a typeName of "Date" writes the longs as dates. The comparison is null-safe, so
			// a null or any other typeName writes plain longs.
			if( "Date".equals(prop.typeName) )
				element.appendChild( NePObjectToElement.dateArrayEl( name, itemName, (long[])prop.getValue(), document ));
			else
				element.appendChild( NePObjectToElement.longArrayEl( name, itemName, (long[])prop.getValue(), document ));
		} else if( prop.getPropertyClass().getSimpleName().equals( "String[]" ) ) {
			element.appendChild( NePObjectToElement.stringArrayEl( name, itemName, (String[])prop.getValue(), document ));
			
			// Array-Types:
		} else if( prop.getPropertyClass().getSimpleName().equals( "JGTimeScaleRibbon[]" ) ) {
			// These array types go through automaticToElement, which takes no item name, so the
			// derived itemName is not used for them.
			element.appendChild( NePObjectToElement.automaticToElement( name,
					(JGTimeScaleRibbon[])prop.getValue(), document ));
		} else if( prop.getPropertyClass().getSimpleName().equals( "JGTimeScaleSection[]" ) ) {
			element.appendChild( NePObjectToElement.automaticToElement( name,
					(JGTimeScaleSection[])prop.getValue(), document ));
		} else if( prop.getPropertyClass().getSimpleName().equals( "JGTimeScaleTickRule[]" ) ) {
			element.appendChild( NePObjectToElement.automaticToElement( name,
					(JGTimeScaleTickRule[])prop.getValue(), document ));
		} else if( prop.getPropertyClass().getSimpleName().equals( "NeIHorLineGrid[]" ) ) {
			element.appendChild( NePObjectToElement.automaticToElement( name,
					(NeIHorLineGrid[])prop.getValue(), document ));
			
		} else {
			// Anything else is converted by the property itself:
			element.appendChild( prop.getElementWithShortPath( document ));			
		}
	}
	
	// Overload for all the supported simple/basic objects and collection-classes.
	public void addProperty( String name, double v ) {
		// Primitive overloads have no null case and always write an element, including for 0, 0.0
		// and false.
		element.appendChild( NePObjectToElement.doubleEl( name, v, document ));
	}
	public void addProperty( String name, double[] v ) {
		if( v == null )
			return;
		// We have to take the singular for arrays of same sort:
		String itemName = name.substring(0, name.length() - 1);
		element.appendChild( NePObjectToElement.doubleArrayEl( name, itemName, v, document ));
	}
	public void addProperty( String name, float v ) {
		element.appendChild( NePObjectToElement.floatEl( name, v, document ));
	}
	public void addProperty( String name, float[] v ) {
		if( v == null )
			return;
		// We have to take the singular for arrays of same sort:
		String itemName = name.substring(0, name.length() - 1);
		element.appendChild( NePObjectToElement.floatArrayEl( name, itemName, v, document ));
	}
	public void addProperty( String name, JGVertLineGrid[] v ) {
		if( v == null )
			return;
		// We have to take the singular for arrays of same sort:
		String itemName = name.substring(0, name.length() - 1);
		// Unlike the primitive arrays, object arrays also pass the element type name to
		// arrayElement.
		element.appendChild( NePObjectToElement.arrayElement( name, itemName, "JGVertLineGrid", v, document ));
	}
	public void addProperty( String name, NeContentsDefinition v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeIPicture v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeICurveData v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	} 
	public void addProperty( String name, NeICurve[] v ) {
		if( v == null )
			return;
		// We have to take the singular for arrays of same sort:
		String itemName = name.substring(0, name.length() - 1);
		element.appendChild( NePObjectToElement.arrayElement( name, itemName, "NeICurve", v, document ));
	}
	public void addProperty( String name, NeICurveStyle[] v ) {
		if( v == null )
			return;
		// We have to take the singular for arrays of same sort:
		String itemName = name.substring(0, name.length() - 1);
		element.appendChild( NePObjectToElement.arrayElement( name, itemName, "NeICurveStyle", v, document ));
	}
	public void addProperty( String name, NeIFilter v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeILayerDefinition v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeProfile v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeIAppData v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeICalendar v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeIFieldDefinition v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeITimeSpan v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeIScheduler v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeIValueReference v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeRowDefinition v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, DateFormat v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.dateFormatEl( name, v, document ));
	}
	public void addProperty( String name, DateFormat[] v ) {
		if( v != null ) {
			// We have to take the singular for arrays of same sort:
			String itemName = name.substring(0, name.length() - 1);
			element.appendChild( NePObjectToElement.dateFormatArrayEl( name, itemName, v, document ));
		}
	}
	public void addProperty( String name, NumberFormat v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.stringEl( name, v.toString(), document ));
	}
	public void addProperty( String name, Dimension v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.dimensionEl( name, v, document ));
	}
	public void addProperty( String name, Color v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.colorEl( name, v, document ));
	}
	public void addProperty( String name, String typeName, HashMap v ) {
		if( v == null ) return;
		// No singular is derived here, so the name may have any length, and typeName is passed on
		// unchanged.
		element.appendChild( NePObjectToElement.hashMapEl( name, typeName, v, document ));
	}
	public void addProperty( String name, List v ) {
		if( v == null ) return;
		// We have to take the singular for arrays of same sort:
		String itemName = name.substring(0, name.length() - 1);
		// The list is written item by item under the derived singular, like the arrays.
		element.appendChild( NePObjectToElement.listEl( name, itemName, v, document ));
	}
	public void addProperty( String name, Font v ) {
		if( v == null ) return;
		element.appendChild( NePObjectToElement.fontEl( name, v, document ));
	}
	public void addProperty( String name, NeIHorLineGrids v ) {
		if( v == null ) return;
		element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, int v ) {
		element.appendChild( NePObjectToElement.intEl( name, v, document ));
	}
	public void addProperty( String name, int[] v ) {
		if( v == null )
			return;
		// We have to take the singular for arrays of same sort:
		String itemName = name.substring(0, name.length() - 1);
		element.appendChild( NePObjectToElement.intArrayEl( name, itemName, v, document ));
	}
	public void addProperty( String name, Iterator v ) {
		if( v != null ) {
			// We have to take the singular for arrays of same sort:
			String itemName = name.substring(0, name.length() - 1);
			element.appendChild( NePObjectToElement.iterEl( name, itemName, v, document ));
		}
	}
	public void addProperty( String name, long v ) {
		element.appendChild( NePObjectToElement.longEl( name, v, document ));
	}
	public void addProperty( String name, long v, String typeName ) {
		// Here typeName is the receiver of equals, so a null typeName throws NullPointerException.
		// The long[] overload below behaves the same, unlike the null-safe check in
		// addProperty(NePProperty).
		if( typeName.equals( "Date" ) )
			element.appendChild( NePObjectToElement.dateEl( name, v, document ));
		else
			element.appendChild( NePObjectToElement.longEl( name, v, document ));
	}
	public void addProperty( String name, long[] v, String typeName ) {
		if( v == null )
			return;
		// We have to take the singular for arrays of same sort:
		String itemName = name.substring(0, name.length() - 1);
		
		// The singular is derived before this branch, so both the date and plain long forms use
		// the same item name.
		if( typeName.equals( "Date" ) )
			element.appendChild( NePObjectToElement.dateArrayEl( name, itemName, v, document ));
		else
			element.appendChild( NePObjectToElement.longArrayEl( name, itemName, v, document ));
	}
	public void addProperty( String name, boolean v ) {
		element.appendChild( NePObjectToElement.booleanEl( name, v, document ));
	}
	public void addProperty( String name, boolean[] v ) {
		if( v == null )
			return;
		// We have to take the singular for arrays of same sort:
		String itemName = name.substring(0, name.length() - 1);
		element.appendChild( NePObjectToElement.booleanArrayEl( name, itemName, v, document ));
	}	
	public void addProperty( String name, int v, String declClassName ) {
		// The int is written through enumEl tagged with declClassName, unlike addProperty(String,
		// int), which writes a plain int.
		element.appendChild( NePObjectToElement.enumEl( name, v, declClassName, document ));
	}
	public void addProperty( String name, String v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.stringEl( name, v, document ));
	}
	public void addProperty( String name, Point v ) {
		element.appendChild( NePObjectToElement.pointEl( name, v, document ));
	}
	public void addProperty( String name, NeColorMap v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeIGroupValueUpdater v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeILabel v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeILabel[] v ) {
		if( v != null ) {
			// We have to take the singular for arrays of same sort:
			String itemName = name.substring(0, name.length() - 1);
			element.appendChild( NePObjectToElement.arrayElement( name, itemName, "NeILabel", v, document ));
		}
	}
	public void addProperty( String name, NeITable v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeLabelMap v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NePictureMap v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, NeRangeMap v ) {
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
	public void addProperty( String name, String[] v ) {
		if( v != null ) {
			// We have to take the singular for arrays of same sort:
			String itemName = name.substring(0, name.length() - 1);
			element.appendChild( NePObjectToElement.stringArrayEl( name, itemName, v, document ));
		}
	}
	public void addProperty( String name, Color[] v ) {
		if( v != null ) {
			// We have to take the singular for arrays of same sort:
			String itemName = name.substring(0, name.length() - 1);
			element.appendChild( NePObjectToElement.colorArrayEl( name, itemName, v, document ));
		}
	}
	
	/**
	 * The wrapped element itself is returned, so properties added after this call still appear in
	 * it.
	 */
	public Element getElement()	{
		return element;
	}
}
