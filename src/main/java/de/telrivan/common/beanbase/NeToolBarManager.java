package de.telrivan.common.beanbase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Panel that holds the tool bars of a frame one below the other, ordered by their index. A popup
 * menu (right mouse button on the tool bars) shows or hides each tool bar by its name.
 */
public class NeToolBarManager extends JPanel {

    private JFrame parentFrame = null;
    /**
     * toolBars, indices and menuItems are parallel lists kept in the same order, sorted by
     * ascending index. The popup entries and panel children follow that order.
     */
    private final List toolBars = new ArrayList();
    private final List indices = new ArrayList();
    private final List menuItems = new ArrayList();
    private final JPopupMenu popupMenu = new JPopupMenu();

    private final MouseListener popupListener = new MouseAdapter() {
        // Handled on both press and release because the popup trigger comes on different events on
        // different platforms.
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }
    };

    public NeToolBarManager() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        addMouseListener(popupListener);
    }

    /**
     * Sets the frame that is laid out again when a tool bar is shown or hidden.
     */
    public void setParentFrame(JFrame frame) {
        parentFrame = frame;
    }

    /**
     * Adds a tool bar before the tool bars of a higher index.
     *
     * @param toolBar the tool bar
     * @param index its place among the tool bars
     * @param isVisible whether it is shown
     * @param name the name of its entry in the popup menu
     */
    public void addToolBar(final JComponent toolBar, int index, boolean isVisible, String name) {
        int position = 0;
        // Inserts after every equal index, so tool bars sharing an index keep the order they were
        // added.
        while (position < indices.size() && ((Integer) indices.get(position)).intValue() <= index)
            position++;
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(name, isVisible);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toolBar.setVisible(item.isSelected());
                relayout();
            }
        });
        toolBars.add(position, toolBar);
        indices.add(position, new Integer(index));
        menuItems.add(position, item);
        // Uses the list position, which holds only while the popup contains nothing but these
        // items.
        popupMenu.insert(item, position);
        toolBar.setVisible(isVisible);
        // Registered on each tool bar as well, since clicks on a tool bar do not reach the panel's
        // listener.
        toolBar.addMouseListener(popupListener);
        add(toolBar, position);
        relayout();
    }

    /**
     * Removes a tool bar and its menu entry.
     *
     * @return false if the tool bar was not added
     */
    public boolean removeToolBar(JComponent toolBar) {
        int position = toolBars.indexOf(toolBar);
        if (position < 0)
            return false;
        toolBars.remove(position);
        indices.remove(position);
        // The menu item at the same position belongs to this tool bar.
        popupMenu.remove((JCheckBoxMenuItem) menuItems.remove(position));
        toolBar.removeMouseListener(popupListener);
        remove(toolBar);
        relayout();
        return true;
    }

    private void showPopup(MouseEvent e) {
        // No menu is shown while there is no tool bar to toggle.
        if (e.isPopupTrigger() && !toolBars.isEmpty())
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }

    private void relayout() {
        revalidate();
        repaint();
        // Validating the frame lets it reassign the space the shown or hidden tool bar takes.
        if (parentFrame != null)
            parentFrame.validate();
    }
}
