package talveVio;

/**
 * Pairs a parameter identifier with its value; both stay null until assigned.
 */
public final class BsmsProperty
    implements org.omg.CORBA.portable.IDLEntity
{
    //
    // Instance variables
    //
    public String parId = null;
    public BsmsValueType value = null;

    //
    // Default constructor
    //
    public BsmsProperty() { }

    //
    // Constructor with field initialization
    //
    public BsmsProperty(
        String __parId,
        BsmsValueType __value
    )
    {
        parId = __parId;
        value = __value;
    }

} // class BsmsProperty
