package de.telrivan.common.beanbase;

import de.telrivan.common.event.NeUserActionEvent;
import de.telrivan.common.event.NeUserActionListener;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action the user triggers on a target (e.g. from a popup menu). Before it is triggered, the
 * component offering it prepares it for the target; performing it tells its listeners with the
 * target as source of the event.
 */
public class NeUserAction extends AbstractAction {

    /**
     * Kept in the order they were added; a listener equal to one already held is not added twice.
     */
    private final Vector listeners = new Vector();
    private Object target = null;

    /**
     * @param command the action command (the key of the action)
     * @param name the name shown to the user
     * @param icon the icon shown to the user, may be null
     */
    public NeUserAction(String command, String name, Icon icon) {
        super(name, icon);
        putValue(ACTION_COMMAND_KEY, command);
    }

    public void addUserActionListener(NeUserActionListener listener) {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    /**
     * Prepares the action to act on the target when it is triggered next.
     *
     * @param target the object to act on
     * @param trigger what triggers the action (e.g. the mouse event), may be null
     * @return whether the action can act on the target
     */
    public boolean prepareTriggerForTarget(Object target, Object trigger) {
        // This version accepts every target and always returns true. The target stays set after
        // the action is performed, so a later trigger without a new prepare acts on the same
        // target.
        this.target = target;
        return true;
    }

    /**
     * Whether the action is enabled for the target.
     */
    public boolean isEnabledForTarget(Object target) {
        // Ignores the target; only the general enabled state of the action counts.
        return isEnabled();
    }

    /**
     * The target the action was prepared for, or null.
     */
    public Object getTarget() {
        return target;
    }

    /**
     * Tells the listeners; the source of their event is the target, or the source of the action
     * event if no target was prepared.
     */
    public void actionPerformed(ActionEvent e) {
        // The target is not cleared here, so it stays the source of later events until the action
        // is prepared again.
        NeUserActionEvent event = new NeUserActionEvent(target != null ? target : e.getSource());
        // A copy, so a listener may add listeners while being told; the new ones hear from the
        // next action on.
        Vector current = (Vector) listeners.clone();
        for (int i = 0; i < current.size(); i++)
            ((NeUserActionListener) current.elementAt(i)).userActionEventReceived(event);
    }
}
