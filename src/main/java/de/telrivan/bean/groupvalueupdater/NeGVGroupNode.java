package de.telrivan.bean.groupvalueupdater;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIValueReference;

/**
 * Collects the values of the members of one group node: one value per reference of the updater,
 * in the order of the keys of its reference map, the minimum, maximum or sum of what the source
 * reference reads from the members. Members without a value in the source attribute are left
 * out.
 */
public class NeGVGroupNode
{
	NeGroupValueReference references[];
	/**
	 * The values as attribute values of the destination attributes; null while no member had a
	 * value.
	 */
	Object values[];
	private long extremes[];
	private double sums[];

	public NeGVGroupNode(NeGroupValueUpdater updater)
	{
		// All arrays are indexed alike: j is the position of a key in this order.
		Object keys[] = updater.references.keySet().toArray();
		references = new NeGroupValueReference[keys.length];
		for (int j = 0; j < keys.length; j++)
			references[j] = (NeGroupValueReference) updater.references.get(keys[j]);
		values = new Object[keys.length];
		extremes = new long[keys.length];
		sums = new double[keys.length];
	}

	/**
	 * Takes the values of one member into all values.
	 */
	public void addEntity(NeIEntity entity)
	{
		for (int j = 0; j < references.length; j++)
		{
			NeIValueReference source = references[j].getSourceReference();
			String attributeName = source.getAttributeName();
			// This skips only members lacking a value in a named attribute. A source without an
			// attribute name is always read.
			if (attributeName != null && entity.getValue(attributeName) == null)
				continue;

			if (references[j].getModus() == NeGroupValueReference.SUM)
			{
				// A null value means this is the first member counted, so the sum starts at 0
				// again.
				sums[j] = (values[j] == null ? 0 : sums[j]) + source.getValueAsDouble(entity);
				values[j] = source.makeAttributeFromValue(sums[j], entity);
				continue;
			}
			// Any modus other than SUM or MINIMUM is taken as the maximum.
			long value = source.getValueAsLong(entity, null);
			boolean minimum = references[j].getModus() == NeGroupValueReference.MINIMUM;
			// The first member always sets the value. Otherwise the start value 0 of extremes
			// would win: the minimum of 5 and 3 would stay 0.
			if (values[j] == null || (minimum ? value < extremes[j] : value > extremes[j]))
			{
				extremes[j] = value;
				values[j] = source.makeAttributeFromValue(value, entity, null);
			}
		}
	}

	/**
	 * Writes all values into the destination attributes of the group node, null for a value no
	 * member had.
	 */
	public void writeValues(NeIEntity groupNode)
	{
		// Unlike applyValues, this also writes null, which clears the destination of a value no
		// member had.
		for (int j = 0; j < references.length; j++)
			groupNode.setValue(references[j].getDestinationAttribute(), values[j]);
	}

	/**
	 * Writes the values that members had into the destination attributes of the group node; the
	 * others keep their value.
	 */
	public void applyValues(NeIEntity groupNode)
	{
		for (int j = 0; j < references.length; j++)
			if (values[j] != null)
				groupNode.setValue(references[j].getDestinationAttribute(), values[j]);
	}
}
