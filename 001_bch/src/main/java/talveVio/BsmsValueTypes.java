/*
 * Models the BsmsValueTypes enum as a class with one shared instance per ordinal 0 to 6, reachable
 * by constant name or through from_int.
 */
package talveVio;

public class BsmsValueTypes
    implements org.omg.CORBA.portable.IDLEntity
{
    //
    // Instance variables
    //
    private int intValue;
    /**
     * Declared before the constants because static fields initialise in text order; moved below
     * them, the table would still be null when the constructors run and each would throw
     * NullPointerException.
     */
    private static int size = 7;
    private static BsmsValueTypes[] array = new BsmsValueTypes[size];

    //
    // Public accessor for IDL enums
    //
    public int value()
    {
        return intValue;
    }

    //
    // Conversion from integral value to enum
    //
    public static BsmsValueTypes from_int(int value)
    {
        // Bounds check: e.g. 6 returns ValueBoolean, while 7 or -1 throws BAD_PARAM.
        if (value >= 0 && value < size)
        {
            return array[value];
        }
        throw new org.omg.CORBA.BAD_PARAM();
    }

    //
    // ENUM attributes
    //
    public static final int _ValueEmpty = (int)0;
    public static final BsmsValueTypes ValueEmpty = new BsmsValueTypes(_ValueEmpty);
    public static final int _ValueLong = (int)1;
    public static final BsmsValueTypes ValueLong = new BsmsValueTypes(_ValueLong);
    public static final int _ValueUsLong = (int)2;
    public static final BsmsValueTypes ValueUsLong = new BsmsValueTypes(_ValueUsLong);
    public static final int _ValueFloat = (int)3;
    public static final BsmsValueTypes ValueFloat = new BsmsValueTypes(_ValueFloat);
    public static final int _ValueDouble = (int)4;
    public static final BsmsValueTypes ValueDouble = new BsmsValueTypes(_ValueDouble);
    public static final int _ValueString = (int)5;
    public static final BsmsValueTypes ValueString = new BsmsValueTypes(_ValueString);
    public static final int _ValueBoolean = (int)6;
    public static final BsmsValueTypes ValueBoolean = new BsmsValueTypes(_ValueBoolean);

    //
    // Constructor
    //
    protected BsmsValueTypes(int i)
    {
        this.intValue = i;
        // Each constructor registers its instance at its own ordinal, so an ordinal of size or
        // more would overflow the table.
        array[intValue] = this;
    }
} // class BsmsValueTypes
