package de.telrivan.common.intface;

/**
 * A component (graphical or logical) that can be attached to other
 * components, which check its further interfaces by name.
 */
public interface NeIComponent {
}
