package ch.bruker.jac.server.soap;

/**
 * Same member order as the CORBA JacValueTypes enum, but the names differ.
 */
public enum JacSoapCommon$JacValueTypes{
  EMPTY,
  INT32,
  FLOAT,
  DOUBLE,
  STRING,
  BOOLEAN,
  BYTE_ARRAY
}
