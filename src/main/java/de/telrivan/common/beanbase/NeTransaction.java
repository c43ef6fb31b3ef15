package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeITransaction;

/**
 * A named transaction: the changes are made in {@link #commit()}, which the transaction handler
 * runs between the start and end events of the transaction.
 */
public abstract class NeTransaction implements NeITransaction {

    /**
     * The name only shows up through toString, which the handler puts into its failure message.
     */
    private final String name;

    /**
     * @param name the name of the transaction, e.g. "loadXML"
     */
    public NeTransaction(String name) {
        this.name = name;
    }

    /**
     * Carries out the changes; returns true on success.
     */
    public abstract boolean commit();

    /**
     * The name of the transaction.
     */
    public String toString() {
        return "NeTransaction " + name;
    }
}
