/*
 * Tests value references that derive a long value from a task entity's attributes and turn a given
 * value back into an attribute value. task builds one entity whose start, end, duration and
 * progress are chosen so that the expected values come out in whole days.
 */
package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.util.Date;

import org.junit.Test;

public class NeValueReferencesTest {

	/**
	 * A fixed START and a DAY taken from the reference class keep the arithmetic exact; a duration
	 * attribute of 1 stands for one DAY.
	 */
	static final long START = 1000000000000L;
	static final long DAY = NeValueReference.DURATION_FACTOR_DAY;

	static NeIEntity task() {
		NeIEntitySet set = new NeAppData().createEntitySet("Nodes");
		set.addEntityAttribute("Start", Date.class, "Start");
		set.addEntityAttribute("End", Date.class, "End");
		set.addEntityAttribute("Duration", Integer.class, "Duration");
		set.addEntityAttribute("Progress", Double.class, "Progress");
		NeIEntity entity = set.createEntity("1");
		entity.setValue("Start", new Date(START));
		entity.setValue("End", new Date(START + 4 * DAY));
		entity.setValue("Duration", Integer.valueOf(3));
		entity.setValue("Progress", Double.valueOf(25));
		return entity;
	}

	@Test
	public void aSumAddsTheConvertedAttributeToItsBaseAndTurnsAValueBack() {
		NeIEntity task = task();
		NeSumValueReference end = new NeSumValueReference("Duration", DAY, new NeValueReference("Start"));

		// The value is Start plus Duration times the factor, START + 3 * DAY. Going back, a value
		// 5 days past Start gives a Duration of 5, and only the two attributes the sum reads count
		// as dependencies.
		assertEquals(START + 3 * DAY, end.getValueAsLong(task, null));
		assertEquals(Integer.valueOf(5), end.makeAttributeFromValue(START + 5 * DAY, task, null));
		assertTrue(end.isDependentOnAttribute("Start"));
		assertTrue(end.isDependentOnAttribute("Duration"));
		assertFalse(end.isDependentOnAttribute("End"));
		assertEquals("d", end.getUnitString());
	}

	@Test
	public void aRelativeReferenceLiesAtTheFractionBetweenStartAndEnd() {
		NeIEntity task = task();
		NeRelativeValueReference progress = new NeRelativeValueReference("Progress", 0.01,
			new NeValueReference("Start"), new NeValueReference("End"));

		// Progress 25 times the factor 0.01 gives 0.25 of the 4-day span, START + DAY. Two days in
		// is half the span, which gives a progress of 50.
		assertEquals(START + DAY, progress.getValueAsLong(task, null));
		assertEquals(Double.valueOf(50), progress.makeAttributeFromValue(START + 2 * DAY, task, null));
		assertEquals("%", progress.getUnitString());
	}

	@Test
	public void anOffsetShiftsItsReferenceAndAConstantHasNoAttribute() {
		NeIEntity task = task();
		NeOffsetValueReference offset = new NeOffsetValueReference(new NeValueReference("Start"), DAY);
		NeConstantValueReference constant = new NeConstantValueReference(7L);

		// The offset adds DAY when reading and subtracts it when writing back, so START + 2 * DAY
		// becomes a Start of START + DAY.
		assertEquals(START + DAY, offset.getValueAsLong(task, null));
		assertEquals(new Date(START + DAY), offset.makeAttributeFromValue(START + 2 * DAY, task, null));
		assertEquals("Start", offset.getAttributeName());
		assertEquals(7.0, constant.getValueAsDouble(task), 0.0);
		assertNull(constant.getAttributeName());
		// A constant names no attribute and makes no attribute value from 3L.
		assertNull(constant.makeAttributeFromValue(3L, task, null));
	}
}
