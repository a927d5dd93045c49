package talveVio;

/**
 * Tagged union keyed by __d: only the field matching __d is meaningful, and each getter enforces
 * that before returning it.
 */
public final class BsmsValueType
    implements org.omg.CORBA.portable.IDLEntity
{
    //
    // Instance variables
    //
    private int longVal;
    private int usLongVal;
    private float floatVal;
    private double doubleVal;
    private String stringVal;
    private boolean booleanVal;
    private BsmsValueTypes __d;
    /**
     * A fresh instance has no branch; discriminator() and every getter throw BAD_OPERATION until a
     * setter or _default runs.
     */
    private boolean __uninitialized = true;
    
    //
    // Get and set discriminator
    //
    public BsmsValueTypes discriminator()
    {
        if (__uninitialized)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return __d;
    }

    //
    // Access for case branch LongVal
    //
    public int LongVal()
    {
        if (__uninitialized)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        // Reading a branch other than the active one throws BAD_OPERATION, e.g. LongVal() after
        // FloatVal(1.5f).
        verifyLongVal(__d);
        return longVal;
    }

    /**
     * Switching branches leaves the previous field's value in place; only the new discriminator
     * hides it.
     */
    public void LongVal(int value)
    {
        // Make sure the discriminator is correct
        __d = BsmsValueTypes.ValueLong;
        
        longVal = value;
        __uninitialized = false;
    }
    
    public void LongVal(BsmsValueTypes discriminator, int value)
    {
        // The check runs before any assignment, so a rejected discriminator leaves the union
        // unchanged.
        verifyLongVal(discriminator);
        __d = discriminator;
        longVal = value;
        __uninitialized = false;
    }

    private void verifyLongVal(BsmsValueTypes discriminator)
    {
        // Make sure the discriminator is an allowed value
        if (discriminator != BsmsValueTypes.ValueLong)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
    }
    //
    // Access for case branch UsLongVal
    //
    public int UsLongVal()
    {
        if (__uninitialized)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        verifyUsLongVal(__d);
        return usLongVal;
    }

    /**
     * The int carries an unsigned 32-bit value; 3000000000 is stored and returned as -1294967296.
     */
    public void UsLongVal(int value)
    {
        // Make sure the discriminator is correct
        __d = BsmsValueTypes.ValueUsLong;
        
        usLongVal = value;
        __uninitialized = false;
    }
    
    public void UsLongVal(BsmsValueTypes discriminator, int value)
    {
        verifyUsLongVal(discriminator);
        __d = discriminator;
        usLongVal = value;
        __uninitialized = false;
    }

    private void verifyUsLongVal(BsmsValueTypes discriminator)
    {
        // Make sure the discriminator is an allowed value
        if (discriminator != BsmsValueTypes.ValueUsLong)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
    }
    //
    // Access for case branch FloatVal
    //
    public float FloatVal()
    {
        if (__uninitialized)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        verifyFloatVal(__d);
        return floatVal;
    }

    public void FloatVal(float value)
    {
        // Make sure the discriminator is correct
        __d = BsmsValueTypes.ValueFloat;
        
        floatVal = value;
        __uninitialized = false;
    }
    
    public void FloatVal(BsmsValueTypes discriminator, float value)
    {
        verifyFloatVal(discriminator);
        __d = discriminator;
        floatVal = value;
        __uninitialized = false;
    }

    private void verifyFloatVal(BsmsValueTypes discriminator)
    {
        // Make sure the discriminator is an allowed value
        if (discriminator != BsmsValueTypes.ValueFloat)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
    }
    //
    // Access for case branch DoubleVal
    //
    public double DoubleVal()
    {
        if (__uninitialized)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        verifyDoubleVal(__d);
        return doubleVal;
    }

    public void DoubleVal(double value)
    {
        // Make sure the discriminator is correct
        __d = BsmsValueTypes.ValueDouble;
        
        doubleVal = value;
        __uninitialized = false;
    }
    
    public void DoubleVal(BsmsValueTypes discriminator, double value)
    {
        verifyDoubleVal(discriminator);
        __d = discriminator;
        doubleVal = value;
        __uninitialized = false;
    }

    private void verifyDoubleVal(BsmsValueTypes discriminator)
    {
        // Make sure the discriminator is an allowed value
        if (discriminator != BsmsValueTypes.ValueDouble)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
    }
    //
    // Access for case branch StringVal
    //
    public String StringVal()
    {
        if (__uninitialized)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        verifyStringVal(__d);
        return stringVal;
    }

    /**
     * A null string is stored as given.
     */
    public void StringVal(String value)
    {
        // Make sure the discriminator is correct
        __d = BsmsValueTypes.ValueString;
        
        stringVal = value;
        __uninitialized = false;
    }
    
    public void StringVal(BsmsValueTypes discriminator, String value)
    {
        verifyStringVal(discriminator);
        __d = discriminator;
        stringVal = value;
        __uninitialized = false;
    }

    private void verifyStringVal(BsmsValueTypes discriminator)
    {
        // Make sure the discriminator is an allowed value
        if (discriminator != BsmsValueTypes.ValueString)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
    }
    //
    // Access for case branch BooleanVal
    //
    public boolean BooleanVal()
    {
        if (__uninitialized)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        verifyBooleanVal(__d);
        return booleanVal;
    }

    public void BooleanVal(boolean value)
    {
        // Make sure the discriminator is correct
        __d = BsmsValueTypes.ValueBoolean;
        
        booleanVal = value;
        __uninitialized = false;
    }
    
    public void BooleanVal(BsmsValueTypes discriminator, boolean value)
    {
        verifyBooleanVal(discriminator);
        __d = discriminator;
        booleanVal = value;
        __uninitialized = false;
    }

    private void verifyBooleanVal(BsmsValueTypes discriminator)
    {
        // Make sure the discriminator is an allowed value
        if (discriminator != BsmsValueTypes.ValueBoolean)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
    }
    //
    // Default case
    //
    public void _default()
    {
        // Selects ValueEmpty, the branch with no field; every value getter then throws.
        __d = BsmsValueTypes.ValueEmpty;
        __uninitialized = false;
    }

    public void _default(BsmsValueTypes discriminator)
    {
        verifyDefault(discriminator);
        __d = discriminator;
        __uninitialized = false;
    }

    /**
     * Only discriminators without a value branch pass, which given the enum is ValueEmpty alone; a
     * null discriminator throws NullPointerException.
     */
    private void verifyDefault(BsmsValueTypes discriminator)
    {
        // Make sure the discriminator is an allowed value
        switch(discriminator.value())
        {
            
        // These labels fall through to the single throw below.
        case BsmsValueTypes._ValueLong:
        case BsmsValueTypes._ValueUsLong:
        case BsmsValueTypes._ValueFloat:
        case BsmsValueTypes._ValueDouble:
        case BsmsValueTypes._ValueString:
        case BsmsValueTypes._ValueBoolean:
            throw new org.omg.CORBA.BAD_OPERATION();
        
        default:
            // drop through
        }
    }
}
