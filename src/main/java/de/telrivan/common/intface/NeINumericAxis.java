package de.telrivan.common.intface;

/**
 * Numeric axis: converts between values and world coordinates.
 */
public interface NeINumericAxis {

    /**
     * Distance in world coordinates from the start value to the value.
     */
    public double ValueToWD(double startValue, double value);

    /**
     * Value distance that corresponds to the world distance wd from the start
     * value.
     */
    public double WDToValue(double startValue, int wd);
}
