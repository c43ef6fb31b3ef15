package de.telrivan.common.beanbase;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Offers the user action of another bean (e.g. collapsing a group of the layouter) in a
 * component of its own; performing it performs the wrapped action on the target it was prepared
 * for.
 */
public class NeTargetActionWrapper extends AbstractAction {

    private final NeUserAction targetAction;

    /**
     * @param targetAction the action wrapped; its name and icon are shown
     */
    public NeTargetActionWrapper(NeUserAction targetAction) {
        // Name and icon are copied once here, so later changes to the target's name or icon do not
        // show.
        super((String) targetAction.getValue(NAME), (Icon) targetAction.getValue(SMALL_ICON));
        this.targetAction = targetAction;
    }

    /**
     * The wrapped action.
     */
    public NeUserAction getTargetAction() {
        return targetAction;
    }

    /**
     * Enabled while the wrapped action is.
     */
    public boolean isEnabled() {
        // Read from the target on every call; the wrapper's own enabled flag is not consulted.
        return targetAction.isEnabled();
    }

    /**
     * Performs the wrapped action.
     */
    public void actionPerformed(ActionEvent e) {
        targetAction.actionPerformed(e);
    }
}
