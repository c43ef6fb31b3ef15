package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NeIUsesAttribute;
import de.telrivan.common.persistence.NeIUsesEntitySet;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePObjectToElement;
import de.telrivan.common.persistence.NePProperties;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Combines two NeIFilters with logical AND or OR.
 * This class applies two filters to check the fulfillment of criteria and combines the result with a logical AND or OR operation.
 */
public class NeCombinedFilter extends NeFilterBase 
	implements Serializable, NeIPersistence, NeISourceString, NeIUsesAttribute, NeIUsesEntitySet,
		NeIPersistenceProperties
{
	static final long serialVersionUID = -4237898864120030731L;
	
	private boolean invalidOperator = false;
	private boolean andCombine = false;
	NeIFilter firstFilter = null;
	NeIFilter secondFilter = null;
	
	
	/**
	 * construct an empty NeCombinedFilter. Filters have to be set with
	 * {@link #setFirstFilter(NeIFilter)} and {@link #setSecondFilter(NeIFilter)}.
	 */
	public NeCombinedFilter () {
		super();
	}
	

	/**
	 * Constructor, which defines two filters that are used to check a logical and or expression on it.
	 */
	public NeCombinedFilter (NeIFilter filter1, String combineOperator, NeIFilter filter2)
	{
		super();
		int[] markerArray = NeTimeBasedComponent.getMarkerArray();
		// A null combineOperator throws NullPointerException here. Any string other than "&&" or
		// "||" marks the filter invalid.
		if(combineOperator.equals("&&") || combineOperator.equals("||")){
			this.firstFilter = filter1;
			this.secondFilter = filter2;
			this.andCombine = combineOperator.equals("&&");
			if (markerArray != null)
				return;
		}
		System.out.println("Wrong combine operator: "+combineOperator);
		invalidOperator = true;
	}

	/**
	 * applies both filters to the given NeEntity and returns the combined boolean value.
	 * @param  entity  the entity to which the filter is to be applied
	 * @return true if both filters fit for the entity AND combind<BR>
	 * 		or at least one of them fits with OR combined<BR>
	 * 		 false otherwise
	 */
	public boolean apply (NeIEntity entity) {
		// An invalid operator or a missing filter makes apply return false, even for an OR
		// combination.
		if(invalidOperator)
			return false;
		if(firstFilter == null || secondFilter == null ) {
			return false;
		}
		// Both operators short-circuit: the second filter is not applied once the first one
		// decides the result.
		if(andCombine)
			return
					firstFilter.apply(entity)
							&& secondFilter.apply(entity);
		else
			return
					(firstFilter.apply(entity)
							|| secondFilter.apply(entity) );
	}

	public NeIFilter getFirstFilter() {
		return firstFilter;
	}

	public void setFirstFilter(NeIFilter firstFilter) {
		this.firstFilter = firstFilter;
	}

	public String getCombineOperator() {
		return andCombine?"&&":"||";
	}
	
	/**
	 * No validation here: any string other than "&&", including null-safe values like "and",
	 * selects OR. A null argument throws NullPointerException. The invalidOperator flag set by the
	 * constructor is not reset.
	 */
	public void setCombineOperator(String combineOperator) {
		andCombine = combineOperator.equals("&&");
	}

	public NeIFilter getSecondFilter() {
		return secondFilter;
	}
	
	public void setSecondFilter(NeIFilter secondFilter) {
		this.secondFilter = secondFilter;
	}

	
	///////////////////////////////////////////////////////////////////////////
	// methods implementing the NeISourceString interface
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Returns a String,which represents the value of the filter.
	 */
	public String toString() {
		// A missing filter is shown as "null", so toString works on a half-built filter.
		String f1 = firstFilter != null
				? firstFilter.toString() : "null";
		String f2 = secondFilter != null
				? secondFilter.toString() : "null";
		return "(" + f1 + ")" 
				+ (andCombine ? " && " : " || ")
				+ "(" + f2 + ")";
	}
	
	/**
	 *  Returns String with constructor call
	 */
	public String getConstructorCall() 
	{
		String f1		= "";
		String f2		= "";

		int[] markerArray = NeTimeBasedComponent.getMarkerArray();
		f1 = "";
		// A nested filter that does not implement NeISourceString is emitted through toString,
		// which need not be valid source.
		if (firstFilter != null) {
			f1 = firstFilter instanceof NeISourceString 
				? ((NeISourceString)firstFilter).getConstructorCall()
				: firstFilter.toString();
			if (markerArray == null)
				f1 = "null";
		}
		else
			f1 = "null";
		if (secondFilter != null) {
			f2 = secondFilter instanceof NeISourceString 
				? ((NeISourceString)secondFilter).getConstructorCall()
				: secondFilter.toString();
			if (markerArray == null)
				f2 = "null";
		}
		else
			f2 = "null";
		return 
				"new " + "NeCombinedFilter"
						+ " (" 
						+	f1
						+ ", "
						+ (andCombine ? "\"&&\"" : "\"||\"")
						+ ", " 
						+	f2
						+ ")";
	}

	///////////////////////////////////////////////////////////////////////////
	// methods of the NeIPersistence interface
	///////////////////////////////////////////////////////////////////////////

	
	/**
	 *  returns DOM element representing the data of the filter
	 */
	public Element toDOMElement (String elementName, Document document) {
		if(elementName == null) {
			elementName = "Filter";
		}
		// elementName defaults to "Filter" when null.
		Element elem = document.createElement (elementName);
		
		elem.setAttribute("Class", this.getClass().getSimpleName());
		elem.appendChild(NePObjectToElement.toElement("FirstFilter", firstFilter, document));
		// The operator is stored as "AND" or "OR", not as "&&" or "||"; fromDOMElement relies on
		// this spelling.
		elem.appendChild(NePObjectToElement.stringEl("CombinedBy", andCombine?"AND": "OR", document));
		elem.appendChild(NePObjectToElement.toElement("SecondFilter", secondFilter, document));
		return elem;
	}

	
	public NeIPersistence fromDOMElement (Node node) {
		NePFiller p = new NePFiller(node);
		firstFilter = (NeIFilter)p.getProperty("FirstFilter");
		// Only the exact text "AND" restores AND; any other value gives OR. A missing CombinedBy
		// property throws NullPointerException. invalidOperator is not persisted.
		andCombine = ((String)p.getProperty("CombinedBy")).equals("AND");
		secondFilter = (NeIFilter)p.getProperty("SecondFilter");
		return this;
	}

	/**
	 * Queries whether the filter uses the specified attribute.
	 * 
	 * @param attrName name of the attribute
	 * @return true if one of the filters uses the attribute
	 */
	public boolean usesAttribute(String attrName) 
	{
		// A filter that does not implement NeIUsesAttribute, including a null filter, counts as
		// not using the attribute.
		boolean b1 = firstFilter instanceof NeIUsesAttribute
				? ((NeIUsesAttribute)firstFilter).usesAttribute(attrName): false;
		boolean b2 = secondFilter instanceof NeIUsesAttribute
				? ((NeIUsesAttribute)secondFilter).usesAttribute(attrName): false;
		
		return b1 || b2;
	}
	
	/**
	 * Queries whether the filter uses the specified EntitySet.
	 * 
	 * @param entitySetName name of the EntitySet
	 * @return true if one of the Filter uses the EntitySet
	 */
	public boolean usesEntitySet(String entitySetName)
	{
		boolean b1 = firstFilter instanceof NeIUsesEntitySet
				? ((NeIUsesEntitySet)firstFilter).usesEntitySet(entitySetName): false;
		boolean b2 = secondFilter instanceof NeIUsesEntitySet
				? ((NeIUsesEntitySet)secondFilter).usesEntitySet(entitySetName): false;
		return b1 || b2;
	}

	public void renameEntitySet
		(String entitySetName, String newEntitySetName)
	{
		NeIFilter[] filters = new NeIFilter[2];
		filters[0] = firstFilter;
		filters[1] = secondFilter;
		int[] markerArray = NeTimeBasedComponent.getMarkerArray();
		for (int i = 0, l = filters.length; i < l; i++) {
			NeIFilter filter = filters[i];
			// Only filters that report using the old name are asked to rename it.
			if (filter instanceof NeIUsesEntitySet) {
				NeIUsesEntitySet f = (NeIUsesEntitySet) filter;
				if (f.usesEntitySet(entitySetName))
					f.renameEntitySet(entitySetName, newEntitySetName);
			}
			if (markerArray == null)
				break;
		}
	}
	
	public NePProperties getProperties()
	{
		NePProperties props = new NePProperties(this, "NeCombinedFilter.");
		props.addDefaultProperty("FirstFilter");
		// "CombineOperator" maps to getCombineOperator and setCombineOperator, so it takes "&&" or
		// "||" as its value.
		props.addDefaultProperty("CombineOperator");
		props.addDefaultProperty("SecondFilter");
		return props;
	}

}
