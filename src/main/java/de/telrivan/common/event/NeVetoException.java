package de.telrivan.common.event;

/**
 * Thrown by a listener from an "on..." or "prepare..." method to veto the change or interaction
 * it is asked about. The support class that asks catches it and reports the veto to the caller.
 */
public class NeVetoException extends Exception {
}
