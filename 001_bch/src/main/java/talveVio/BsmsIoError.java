package talveVio;

/**
 * Checked CORBA user exception; its base message is always the repository ID supplied by
 * BsmsIoErrorHelper.
 */
public final class BsmsIoError
    extends org.omg.CORBA.UserException
{
    //
    // Instance variables
    //
    public int statementId = (int)0;
    public String statement = null;

    //
    // Default constructor
    //
    public BsmsIoError()
    {
        //
        // Call parent
        //
        super(BsmsIoErrorHelper.id());
    }

    //
    // Constructor with field initialization
    //
    public BsmsIoError(
        int __statementId,
        String __statement
    )
    {
        super(BsmsIoErrorHelper.id());
        statementId = __statementId;
        statement = __statement;
    }

    //
    // Constructor with user-defined additional information and with
    // field initialization. The additional string will be appended
    // with two separating blanks to the standard exception explanation.
    //
    public BsmsIoError(
        String reason,
        int __statementId,
        String __statement
    )
    {
        // The message is the ID, two blanks, then reason; a null reason yields the text "null".
        super(BsmsIoErrorHelper.id() + "  " + reason);
        statementId = __statementId;
        statement = __statement;
    }

} // class BsmsIoError
