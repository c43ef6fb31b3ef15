package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.awt.Color;

import org.junit.Test;

public class NeMappedValuesTest {

	static NeIEntity node(String priorityAttribute, Object priority, String status) {
		NeIEntitySet set = new NeAppData().createEntitySet("Nodes");
		set.addEntityAttribute(priorityAttribute, Integer.class, priorityAttribute);
		set.addEntityAttribute("Status", String.class, "Status");
		set.addEntityAttribute("Color", Color.class, "Color");
		NeIEntity entity = set.createEntity("1");
		entity.setValue(priorityAttribute, priority);
		entity.setValue("Status", status);
		return entity;
	}

	@Test
	public void aMappedColorTakesTheRangeTheValueFallsInElseItsDefault() {
		NeColorMap map = new NeColorMap();
		map.addRange(Integer.valueOf(10), Color.yellow);
		map.addRange(Integer.valueOf(20), Color.red);
		NeMappedColor color = new NeMappedColor(Color.gray, map, "Priority");

		assertEquals(Color.yellow, color.getActualColor(node("Priority", 15, "ok")));
		assertEquals(Color.red, color.getActualColor(node("Priority", 20, "ok")));
		assertEquals(Color.red, color.getActualColor(node("Priority", 99, "ok")));
		assertSame(color, color.getActualColor(node("Priority", 5, "ok")));
		assertSame(color, color.getActualColor(node("Priority", null, "ok")));
		assertSame(color, color.getActualColor("no entity"));
	}

	@Test
	public void mappedLabelsAndPicturesTakeTheEntryOfTheValueElseTheirDefault() {
		NeSymbol late = new NeSymbol(3);
		NeSymbol standard = new NeSymbol(4);
		NeLabelMap labels = new NeLabelMap();
		labels.addEntry("late", late);
		NeMappedLabel label = new NeMappedLabel(new NeValueReference("Status"), labels, standard);
		NePictureMap pictures = new NePictureMap();
		pictures.addEntry("late", late);
		NeMappedPicture picture = new NeMappedPicture(standard, pictures, "Status");

		assertSame(late, label.getActualLabel(node("Priority", 1, "late")));
		assertSame(standard, label.getActualLabel(node("Priority", 1, "ok")));
		assertSame(late, picture.getActualPicture(node("Priority", 1, "late")));
		assertSame(standard, picture.getActualPicture(node("Priority", 1, "ok")));
	}

	@Test
	public void anAttributeColorTakesTheColorOfTheEntityElseItsDefault() {
		NeEntityAttributeColor color = new NeEntityAttributeColor(Color.gray, "Color");
		NeIEntity colored = node("Priority", 1, "ok");
		colored.setValue("Color", Color.blue);

		assertEquals(Color.blue, color.getActualColor(colored));
		assertSame(color, color.getActualColor(node("Priority", 1, "ok")));
	}
}
