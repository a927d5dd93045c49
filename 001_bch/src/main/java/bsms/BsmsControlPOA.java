/*
 * A server-side skeleton for BsmsControl. A concrete servant subclass implements getParameters and
 * pushParameters. The ORB calls _invoke with the operation name, and _invoke sends the call to a
 * private method. That method reads the arguments from the request stream, calls the
 * implementation, and writes either a normal reply or a BsmsParamNotAvailable exception reply.
 */
package bsms;

//
// IDL:sc.nmr.bruker.de/bsms/BsmsControl:1.0
//
public abstract class BsmsControlPOA
    extends org.omg.PortableServer.Servant
    implements org.omg.CORBA.portable.InvokeHandler,
               BsmsControlOperations
{
    /**
     * The only repository ID this servant supports; _all_interfaces returns it.
     */
    static final String[] _ob_ids_ =
    {
        "IDL:sc.nmr.bruker.de/bsms/BsmsControl:1.0",
    };

    public BsmsControl
    _this()
    {
        // The servant's object reference, narrowed to the typed interface.
        return BsmsControlHelper.narrow(super._this_object());
    }

    public BsmsControl
    _this(org.omg.CORBA.ORB orb)
    {
        return BsmsControlHelper.narrow(super._this_object(orb));
    }

    @Override
    public String[]
    _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
    {
        // The same list is returned whatever poa and objectId are given.
        return _ob_ids_;
    }

    @Override
    public org.omg.CORBA.portable.OutputStream
    _invoke(String opName,
            org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler handler)
    {
        // Operation names are matched exactly. Any other name reaches the client as BAD_OPERATION.
        if (opName.equals("getParameters"))
            return _OB_op_getParameters(in, handler);
        if (opName.equals("pushParameters"))
            return _OB_op_pushParameters(in, handler);
        throw new org.omg.CORBA.BAD_OPERATION(opName);
    }

    private org.omg.CORBA.portable.OutputStream
    _OB_op_getParameters(org.omg.CORBA.portable.InputStream in,
                         org.omg.CORBA.portable.ResponseHandler handler)
    {
        org.omg.CORBA.portable.OutputStream out = null;
        try
        {
            // Arguments must be read in the IDL parameter order.
            String[] _ob_a0 = org.omg.CORBA.StringSeqHelper.read(in);
            bsms.BsmsControlPackage.BsmsPropertyExt[] _ob_r = getParameters(_ob_a0);
            // The reply is created only after the call returns, so a declared exception can still
            // switch to an exception reply. Other exceptions pass up to the ORB.
            out = handler.createReply();
            bsms.BsmsControlPackage.BsmsPropertyExtSeqHelper.write(out, _ob_r);
        }
        catch (BsmsParamNotAvailable _ob_ex)
        {
            out = handler.createExceptionReply();
            BsmsParamNotAvailableHelper.write(out, _ob_ex);
        }
        return out;
    }

    private org.omg.CORBA.portable.OutputStream
    _OB_op_pushParameters(org.omg.CORBA.portable.InputStream in,
                          org.omg.CORBA.portable.ResponseHandler handler)
    {
        org.omg.CORBA.portable.OutputStream out = null;
        try
        {
            // The 32-bit session id comes first in the stream, before the property sequence.
            int _ob_a0 = in.read_long();
            talveVio.BsmsProperty[] _ob_a1 = talveVio.BsmsPropertySeqHelper.read(in);
            pushParameters(_ob_a0, _ob_a1);
            // A void operation, so the reply carries no body.
            out = handler.createReply();
        }
        catch (BsmsParamNotAvailable _ob_ex)
        {
            out = handler.createExceptionReply();
            BsmsParamNotAvailableHelper.write(out, _ob_ex);
        }
        return out;
    }
}
