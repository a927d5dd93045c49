package bsms;

/**
 * Raised by the BSMS control for a parameter id that it does not know; the message is the
 * repository ID supplied by BsmsParamNotAvailableHelper.
 */
public final class BsmsParamNotAvailable
    extends org.omg.CORBA.UserException
{
    //
    // Instance variables
    //
    public String parId = null;
    public String statement = null;

    //
    // Default constructor
    //
    public BsmsParamNotAvailable()
    {
        super(BsmsParamNotAvailableHelper.id());
    }

    //
    // Constructor with field initialization
    //
    public BsmsParamNotAvailable(
        String __parId,
        String __statement
    )
    {
        super(BsmsParamNotAvailableHelper.id());
        parId = __parId;
        statement = __statement;
    }

} // class BsmsParamNotAvailable
