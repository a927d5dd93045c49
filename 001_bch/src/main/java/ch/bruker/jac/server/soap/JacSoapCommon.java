package ch.bruker.jac.server.soap;

/**
 * Has no members; the JacSoapCommon$ classes here are separate top-level classes.
 */
public class JacSoapCommon
{
}
