package bch.utility.dialog.calendar;

/**
 * Interface for all components which can be reset to their default value.
 */
public interface Resettable {
    /**
     * Restores the initial value. FilePathField restores initialFile.
     */
    void reset();
}
