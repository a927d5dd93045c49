/*
 * Keeps an unrecognised group's raw text, marked immutable, and returns it unchanged from
 * toString.
 */
package bch.mics.bis.parser.groups;

public class GrpUnknown extends AbstractGrp
{
    final String rawText;

    public GrpUnknown(String rawText)
    {
        super("<unknown>", "");
        this.rawText = rawText;
        isImmutable = true;
    }

    @Override
    public String toString()
    {
        return rawText;
    }
}
