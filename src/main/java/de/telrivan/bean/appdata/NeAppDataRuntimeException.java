/*
 * Unchecked exception that carries only a message text.
 */
package de.telrivan.bean.appdata;

public class NeAppDataRuntimeException extends RuntimeException {
    public NeAppDataRuntimeException(String message) {
        super(message);
    }
}
