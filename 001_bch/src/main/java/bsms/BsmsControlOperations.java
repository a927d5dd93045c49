package bsms;

//
// IDL:sc.nmr.bruker.de/bsms/BsmsControl:1.0
//
public interface BsmsControlOperations
{
    //
    // IDL:sc.nmr.bruker.de/bsms/BsmsControl/getParameters:1.0
    //
    bsms.BsmsControlPackage.BsmsPropertyExt[]
    getParameters(String[] parameterIds)
        throws BsmsParamNotAvailable;

    //
    // IDL:sc.nmr.bruker.de/bsms/BsmsControl/pushParameters:1.0
    //
    void
    pushParameters(int sessionId,
                   talveVio.BsmsProperty[] properties)
        throws BsmsParamNotAvailable;
}
