package talveVio;

final public class BsmsPropertyHolder
    implements org.omg.CORBA.portable.Streamable
{
    //
    // Instance variable
    //
    public BsmsProperty value = null;

    //
    // Default constructor
    //
    public BsmsPropertyHolder() { }

    //
    // Constructor with value initialization
    //
    public BsmsPropertyHolder(BsmsProperty initial) 
    { 
        value = initial; 
    }

    //
    // Read value from CDR stream
    //
    @Override
    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        value = BsmsPropertyHelper.read(in);
    }

    //
    // Write value to CDR stream
    //
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        BsmsPropertyHelper.write(out,value);
    }

    //
    // Return the value's type code
    //
    @Override
    public org.omg.CORBA.TypeCode _type()
    {
        return BsmsPropertyHelper.type();
    }
} // class BsmsPropertyHolder
