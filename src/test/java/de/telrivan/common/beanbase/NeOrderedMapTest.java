package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class NeOrderedMapTest {

	@Test
	public void valuesComeInTheOrderTheKeysWereFirstPut() {
		NeOrderedMap<String, String> map = new NeOrderedMap<String, String>();
		map.put("c", "1");
		map.put("a", "2");
		map.put("b", "3");
		map.put("c", "4");
		map.remove("a");
		map.put("a", "5");

		assertEquals(Arrays.asList("4", "3", "5"), new ArrayList<String>(map.values()));
	}
}
