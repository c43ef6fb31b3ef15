package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class NeOrderedSetTest {

	@Test
	public void elementsComeInTheOrderTheyWereFirstAdded() {
		NeOrderedSet<String> set = new NeOrderedSet<String>();
		set.add("c");
		set.add("a");
		set.add("b");
		set.add("c");

		assertEquals(Arrays.asList("c", "a", "b"), new ArrayList<String>(set));
	}
}
