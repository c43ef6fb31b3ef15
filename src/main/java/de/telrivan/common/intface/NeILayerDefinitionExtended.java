package de.telrivan.common.intface;

/**
 * A layer definition with second value references and the fixed, marking
 * and phantom flags.
 */
public interface NeILayerDefinitionExtended extends NeILayerDefinition {

    /**
     * Sets the second value reference for the start values.
     */
    public void setSecondStartValueReference(NeIValueReference secondStartValueReference);

    /**
     * The second value reference for the start values.
     */
    public NeIValueReference getSecondStartValueReference();

    /**
     * Sets the second value reference for the end values.
     */
    public void setSecondEndValueReference(NeIValueReference secondEndValueReference);

    /**
     * The second value reference for the end values.
     */
    public NeIValueReference getSecondEndValueReference();

    /**
     * Sets whether the layer is part of the phantom drawn around a moved
     * node.
     */
    public void setIncludedInSurroundingPhantom(boolean includedInSurroundingPhantom);

    /**
     * True if the layer is part of the phantom drawn around a moved node.
     */
    public boolean isIncludedInSurroundingPhantom();

    /**
     * Sets whether the layer is fixed, i.e. may be neither moved nor
     * resized.
     */
    public void setFixed(boolean fixed);

    /**
     * True if the layer is fixed.
     */
    public boolean isFixed();

    /**
     * Sets whether the layer is left out when its node is marked.
     */
    public void setExcludedFromMarking(boolean excludedFromMarking);

    /**
     * True if the layer is left out when its node is marked.
     */
    public boolean isExcludedFromMarking();
}
