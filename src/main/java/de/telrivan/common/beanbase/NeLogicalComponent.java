package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIComponent;

import java.io.Serializable;

/**
 * Base class of the beans without a view of their own (application data, calendar, layouter).
 * Components find each other by the names of the interfaces they implement.
 */
public class NeLogicalComponent implements NeIComponent, Serializable {

    /**
     * Tells whether the component implements the interface of the given (full) name.
     */
    public static boolean implementsInterface(NeIComponent component, String interfaceName) {
        try {
            // An unknown interface name gives false instead of an exception. A null component also
            // gives false through isInstance.
            return Class.forName(interfaceName).isInstance(component);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
