package bsms.BsmsControlPackage;

/**
 * A parameter id with its value as the BSMS control returns it; both stay null until assigned.
 */
public final class BsmsPropertyExt
    implements org.omg.CORBA.portable.IDLEntity
{
    //
    // Instance variables
    //
    public String parId = null;
    public talveVio.BsmsValueType value = null;

    //
    // Default constructor
    //
    public BsmsPropertyExt() { }

    //
    // Constructor with field initialization
    //
    public BsmsPropertyExt(
        String __parId,
        talveVio.BsmsValueType __value
    )
    {
        parId = __parId;
        value = __value;
    }

} // class BsmsPropertyExt
