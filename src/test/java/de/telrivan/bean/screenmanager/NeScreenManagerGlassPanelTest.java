package de.telrivan.bean.screenmanager;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NeScreenManagerGlassPanelTest {

	private static MouseEvent event(NeScreenManagerGlassPanel panel, int id, int x, int y) {
		return new MouseEvent(panel, id, 0, InputEvent.BUTTON1_MASK, x, y, 0, false);
	}

	@Test
	public void draggingSpansTheZoomRectangleReportedOnRelease() {
		NeScreenManagerGlassPanel panel = new NeScreenManagerGlassPanel();
		panel.setSize(300, 200);
		final List rects = new ArrayList();
		panel.addPropertyChangeListener("zoomRect", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				rects.add(e.getNewValue());
			}
		});

		panel.mouseDragged(event(panel, MouseEvent.MOUSE_DRAGGED, 50, 40));
		panel.mouseDragged(event(panel, MouseEvent.MOUSE_DRAGGED, 90, 60));
		panel.mouseDragged(event(panel, MouseEvent.MOUSE_DRAGGED, 20, 100));
		panel.mouseReleased(event(panel, MouseEvent.MOUSE_RELEASED, 20, 100));

		assertEquals(1, rects.size());
		assertEquals(new Rectangle(20, 40, 30, 60), rects.get(0));
	}
}
