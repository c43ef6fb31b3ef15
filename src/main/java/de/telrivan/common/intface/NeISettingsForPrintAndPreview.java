package de.telrivan.common.intface;

/**
 * Settings for printing and the print preview, handed to the print manager.
 */
public interface NeISettingsForPrintAndPreview {
}
