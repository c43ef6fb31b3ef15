/*
 * Tests how a graphical component maps between world coordinates (WD) and the device coordinates
 * of its drawing canvas. It also tests how canvas mouse events reach the component's own mouse
 * listeners and its mouse observers, and where the info window is placed in the frame's layered
 * pane. Drawing fixes the content at 10000 x 5000 WD so that the expected widths can be worked
 * out. The GUI steps run on the event dispatch thread through invokeAndWait.
 */
package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telrivan.common.event.NeMouseObserverEvent;
import de.telrivan.common.event.NeMouseObserverListener;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class NeGraphicalComponentTest {

	/** A content of 10000 x 5000 WD without inner scroll pane. */
	static class Drawing extends NeGraphicalComponent {
		Drawing() {
			super(true);
		}

		protected int getAxisExtentWD() {
			return 10000;
		}

		protected int getCompleteHeightWD() {
			return 5000;
		}
	}

	@Test
	public void canvasCoordinatesFollowTheZoomAndTheVisibleStart() throws Exception {
		Drawing drawing = new Drawing();
		// Device values depend on the screen resolution, so the expected values are computed from
		// it rather than fixed.
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		drawing.setVisibleXStart(2000);
		drawing.setZoomFactor(2.0);

		// Canvas x 0 is the visible start, so a WD value is first offset by 2000 before scaling;
		// 4540 lies 2540 WD past that start.
		assertEquals(2000, drawing.xCanvasDVToWD(0));
		// 2540 WD are one inch, at zoom 2 two inches
		assertEquals(2 * dpi, drawing.xWDToCanvasDV(4540));
		assertEquals(4540, drawing.xCanvasDVToWD(2 * dpi));
		assertEquals(0, drawing.yWDToCanvasDV(0));
		// The width runs from the visible start to the axis extent, 10000 - 2000 = 8000 WD, and
		// the total size in device units is that width converted by distToDV.
		assertEquals(8000, drawing.getWidthWD());
		assertEquals(5000, drawing.getHeightWD());
		assertEquals(drawing.distToDV(8000), drawing.getTotalSize().width);

		// storeAndInitVisibleXValues widens the visible range to the whole 10000 WD extent.
		// resetVisibleXValues then brings back the stored start and its 8000 WD width.
		drawing.storeAndInitVisibleXValues();
		assertEquals(10000, drawing.getWidthWD());
		drawing.resetVisibleXValues();
		assertEquals(8000, drawing.getWidthWD());
	}

	@Test
	public void canvasMouseEventsReachTheComponentAndItsMouseObservers() throws Exception {
		final Drawing drawing = new Drawing();
		// The border of 5 pixels at the top and 7 at the left offsets the canvas inside the
		// component, and the translated point checks that offset.
		drawing.setBorder(BorderFactory.createEmptyBorder(5, 7, 0, 0));
		drawing.setSize(400, 300);
		// Laying out now gives the canvas its place inside the border, and the translated event
		// point depends on that place.
		drawing.doLayout();
		final List points = new ArrayList();
		drawing.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				assertSame(drawing, e.getComponent());
				points.add(e.getPoint());
			}
		});
		final List stops = new ArrayList();
		drawing.addMouseObserverListener(new NeMouseObserverListener() {
			public void mouseStopped(NeMouseObserverEvent event) {
				stops.add(event);
			}

			public void mouseClickedLeft(NeMouseObserverEvent event) {
			}

			public void mouseClickedRight(NeMouseObserverEvent event) {
			}

			public void mouseMoved(NeMouseObserverEvent event) {
			}

			public void mouseExited(NeMouseObserverEvent event) {
			}
		});
		final NeCanvas canvas = drawing.getDrawingArea();

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The canvas gets an enter and then a left press, both at canvas point (10, 20);
				// the press is the event that the component listener must see.
				canvas.doubleProcessMouseEvent(new MouseEvent(canvas, MouseEvent.MOUSE_ENTERED, 0, 0, 10, 20, 0, false));
				canvas.doubleProcessMouseEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 20, 1, false,
						MouseEvent.BUTTON1));
			}
		});
		// Waiting three stop delays without moving lets the observer report the mouse as stopped
		// exactly once, before the exit is sent.
		Thread.sleep(3 * NeMouseObserver.STOP_DELAY);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				canvas.doubleProcessMouseEvent(new MouseEvent(canvas, MouseEvent.MOUSE_EXITED, 0, 0, 10, 20, 0, false));
			}
		});

		assertEquals(1, points.size());
		// The component listener gets the point in component coordinates, (10 + 7, 20 + 5) = (17,
		// 25). The observer's event keeps the canvas point (10, 20), with the component as both
		// source and parent.
		assertEquals(new Point(17, 25), points.get(0));
		assertEquals(1, stops.size());
		NeMouseObserverEvent stop = (NeMouseObserverEvent) stops.get(0);
		assertSame(drawing, stop.getSource());
		assertSame(drawing, stop.getParent());
		assertEquals(new Point(10, 20), stop.getPoint());
	}

	@Test
	public void theInfoWindowIsShownBesideAPointOfTheCanvas() throws Exception {
		final Drawing drawing = new Drawing();
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getContentPane().add(drawing);
				frame.setSize(400, 300);
				frame.validate();
				drawing.getOrCreateInfoWindow().setHeadline("Move node");
				// The window goes into the frame's layered pane at canvas point (10 + 25, 20 + 15)
				// = (35, 35), that is, the given point shifted by the last two arguments.
				drawing.showInfoWindow(10, 20, 25, 15);
			}
		});
		Component window = (Component) drawing.getOrCreateInfoWindow();

		assertTrue(window.isVisible());
		assertSame(frame.getLayeredPane(), window.getParent());
		assertEquals(SwingUtilities.convertPoint(drawing.getDrawingArea(), 35, 35, frame.getLayeredPane()),
				window.getLocation());
		assertTrue(window.getWidth() > 0);

		drawing.hideInfoWindow();
		assertFalse(window.isVisible());
		frame.dispose();
	}
}
