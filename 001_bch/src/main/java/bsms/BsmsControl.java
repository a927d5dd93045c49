package bsms;

//
// IDL:sc.nmr.bruker.de/bsms/BsmsControl:1.0
//
public interface BsmsControl extends BsmsControlOperations,
                                     org.omg.CORBA.Object,
                                     org.omg.CORBA.portable.IDLEntity
{
}
