package bch.mics.monitoringunits.log;

/**
 * One line of an operation log: the time in milliseconds, the command id and its description.
 */
public class OperationEntry
{
    public final long timestamp;
    public final int id;
    public final String description;

    public OperationEntry(long timestamp, int id, String description)
    {
        this.timestamp = timestamp;
        this.id = id;
        this.description = description;
    }
}
