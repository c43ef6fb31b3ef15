/*
 * Tests entity filters and comparators on entities of an NeAppData entity set. nodes builds
 * entities with a Code and a Rank attribute from rows of values, and codes reads the Code values
 * back in list order. Each test either applies a filter to the entities or sorts them with
 * Collections.sort and compares the resulting order of codes.
 */
package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class NeFiltersAndComparatorsTest {

	/**
	 * Each row is {Code, Rank}, and each entity id is its row index as a string, so ids never
	 * repeat within the set. A null cell is passed to setValue as it is, which the tests use for
	 * absent values.
	 */
	static List<NeIEntity> nodes(Object[][] values) {
		NeIEntitySet set = new NeAppData().createEntitySet("Nodes");
		set.addEntityAttribute("Code", String.class, "Code");
		set.addEntityAttribute("Rank", Integer.class, "Rank");
		List<NeIEntity> result = new ArrayList<NeIEntity>();
		for (int i = 0; i < values.length; i++) {
			NeIEntity entity = set.createEntity("" + i);
			entity.setValue("Code", values[i][0]);
			entity.setValue("Rank", values[i][1]);
			result.add(entity);
		}
		return result;
	}

	static List<Object> codes(List<NeIEntity> entities) {
		List<Object> result = new ArrayList<Object>();
		for (NeIEntity entity : entities)
			result.add(entity.getValue("Code"));
		return result;
	}

	@Test
	public void aNotFilterInvertsItsFilter() {
		NeIEntity entity = nodes(new Object[][]{{"a", 1}}).get(0);

		assertFalse(new NeNotFilter(new NeDummyFilter(true)).apply(entity));
		assertTrue(new NeNotFilter(new NeCombinedFilter(new NeDummyFilter(true), "&&", new NeDummyFilter(false))).apply(entity));
		// A not filter built without an inner filter rejects the entity here.
		assertFalse(new NeNotFilter().apply(entity));
	}

	@Test
	public void aNegatedFilterWithTheNullMarkerExcludesANullAttribute() {
		List<NeIEntity> entities = nodes(new Object[][]{{"a", 1}, {"b", 2}, {"c", null}});
		// With the operator "!=#" and 2L, "a" passes, but "b" does not because its rank equals 2,
		// and "c" does not because its rank is null.
		NeValueFilter filter = new NeValueFilter("Rank", "!=#", 2L);

		List<Object> passed = new ArrayList<Object>();
		for (NeIEntity entity : entities)
			if (filter.apply(entity))
				passed.add(entity.getValue("Code"));
		assertEquals(Arrays.asList((Object) "a"), passed);
	}

	@Test
	public void theEntityComparatorOrdersByItsAttributesInTurn() {
		List<NeIEntity> entities = nodes(new Object[][]{{"b", 1}, {"a", 2}, {"c", 1}, {null, 3}});

		// With these flags the ranks come out descending: 3, 2, 1, 1. The tie between "b" and "c"
		// at rank 1 is broken by Code in ascending order, so the null code with rank 3 comes
		// first.
		Collections.sort(entities, new NeEntityComparator(new String[]{"Rank", "Code"}, new boolean[]{true, false}));

		assertEquals(Arrays.asList((Object) null, "a", "b", "c"), codes(entities));
	}

	@Test
	public void theTokenizingComparatorComparesNumberTokensByValue() {
		Object[][] values = {{"1.10", 0}, {"1.9", 0}, {"1", 0}, {"1.9.1", 0}, {"02.1", 0}};
		List<NeIEntity> entities = nodes(values);

		// With the last flag true, tokens split at "." compare as numbers. Because 9 < 10, "1.9"
		// and "1.9.1" come before "1.10", and "02" counts as 2, which puts "02.1" last.
		Collections.sort(entities, new NeEntityTokenizingComparator("Code", false, ".", true));
		assertEquals(Arrays.asList((Object) "1", "1.9", "1.9.1", "1.10", "02.1"), codes(entities));

		// With the last flag false, the tokens compare as text, so "02.1" leads and "1.10" comes
		// before "1.9".
		Collections.sort(entities, new NeEntityTokenizingComparator("Code", false, ".", false));
		assertEquals(Arrays.asList((Object) "02.1", "1", "1.10", "1.9", "1.9.1"), codes(entities));

		// Setting the second argument to true gives exactly the reverse of the first numeric
		// order.
		Collections.sort(entities, new NeEntityTokenizingComparator("Code", true, ".", true));
		assertEquals(Arrays.asList((Object) "02.1", "1.10", "1.9.1", "1.9", "1"), codes(entities));
	}
}
