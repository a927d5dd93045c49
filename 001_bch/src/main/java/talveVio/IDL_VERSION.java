/*
 * Exposes one string constant, "1.0", through the interface field value.
 */
package talveVio;

public interface IDL_VERSION
{ 
    public static final String value = "1.0";
}
