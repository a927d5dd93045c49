/*
 * Client side of the BsmsControl interface: each call either goes through the ORB or, when the
 * object is served in this process, straight to the servant. Both paths sit in a loop that is left
 * only by return or throw, so a remarshal request or an unavailable local servant just retries the
 * call. A user exception in the reply is mapped back to BsmsParamNotAvailable by its repository
 * ID, and any other ID becomes CORBA UNKNOWN.
 */
package bsms;

//
// IDL:sc.nmr.bruker.de/bsms/BsmsControl:1.0
//
public class _BsmsControlStub extends org.omg.CORBA.portable.ObjectImpl
                              implements BsmsControl
{
    private static final String[] _ob_ids_ =
    {
        "IDL:sc.nmr.bruker.de/bsms/BsmsControl:1.0",
    };

    @Override
    public String[]
    _ids()
    {
        return _ob_ids_;
    }

    /**
     * Given to _servant_preinvoke so that a local servant is used only if it implements these
     * operations.
     */
    final public static java.lang.Class _ob_opsClass = BsmsControlOperations.class;

    //
    // IDL:sc.nmr.bruker.de/bsms/BsmsControl/getParameters:1.0
    //
    @Override
    public bsms.BsmsControlPackage.BsmsPropertyExt[]
    getParameters(String[] _ob_a0)
        throws BsmsParamNotAvailable
    {
        while (true)
        {
            if (!this._is_local())
            {
                org.omg.CORBA.portable.OutputStream out = null;
                org.omg.CORBA.portable.InputStream in = null;
                try
                {
                    // true means a reply is expected, and _invoke waits for it; the arguments are
                    // then written in their declared order.
                    out = _request("getParameters", true);
                    org.omg.CORBA.StringSeqHelper.write(out, _ob_a0);
                    in = _invoke(out);
                    return bsms.BsmsControlPackage.BsmsPropertyExtSeqHelper.read(in);
                }
                catch (org.omg.CORBA.portable.RemarshalException _ob_ex)
                {
                    // The ORB asked for the request to be sent again, so the loop builds a new
                    // one.
                    continue;
                }
                catch (org.omg.CORBA.portable.ApplicationException _ob_aex)
                {
                    final String _ob_id = _ob_aex.getId();
                    in = _ob_aex.getInputStream();

                    // The helper skips the repository ID still at the head of the reply stream,
                    // then reads parId and statement.
                    if (_ob_id.equals(BsmsParamNotAvailableHelper.id()))
                        throw BsmsParamNotAvailableHelper.read(in);
                    throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _ob_id);
                }
                finally
                {
                    // Hands the reply stream back on success and on every exception; in is still
                    // null if no reply came.
                    _releaseReply(in);
                }
            }
            else
            {
                // Null means the servant cannot be called in-process right now; the loop goes
                // round and may take the remote path.
                org.omg.CORBA.portable.ServantObject _ob_so = _servant_preinvoke("getParameters", _ob_opsClass);
                if (_ob_so == null)
                    continue;
                BsmsControlOperations _ob_self = (BsmsControlOperations) _ob_so.servant;
                try
                {
                    return _ob_self.getParameters(_ob_a0);
                }
                finally
                {
                    // Pairs with the successful preinvoke even when the servant throws.
                    _servant_postinvoke(_ob_so);
                }
            }
        }
    }

    //
    // IDL:sc.nmr.bruker.de/bsms/BsmsControl/pushParameters:1.0
    //
    @Override
    public void
    pushParameters(int _ob_a0,
                   talveVio.BsmsProperty[] _ob_a1)
        throws BsmsParamNotAvailable
    {
        while (true)
        {
            if (!this._is_local())
            {
                org.omg.CORBA.portable.OutputStream out = null;
                org.omg.CORBA.portable.InputStream in = null;
                try
                {
                    out = _request("pushParameters", true);
                    // The int goes first as a 32-bit IDL long, then the property sequence,
                    // matching the declared parameter order.
                    out.write_long(_ob_a0);
                    talveVio.BsmsPropertySeqHelper.write(out, _ob_a1);
                    in = _invoke(out);
                    return;
                }
                catch (org.omg.CORBA.portable.RemarshalException _ob_ex)
                {
                    continue;
                }
                catch (org.omg.CORBA.portable.ApplicationException _ob_aex)
                {
                    final String _ob_id = _ob_aex.getId();
                    in = _ob_aex.getInputStream();

                    if (_ob_id.equals(BsmsParamNotAvailableHelper.id()))
                        throw BsmsParamNotAvailableHelper.read(in);
                    throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _ob_id);
                }
                finally
                {
                    _releaseReply(in);
                }
            }
            else
            {
                org.omg.CORBA.portable.ServantObject _ob_so = _servant_preinvoke("pushParameters", _ob_opsClass);
                if (_ob_so == null)
                    continue;
                BsmsControlOperations _ob_self = (BsmsControlOperations) _ob_so.servant;
                try
                {
                    _ob_self.pushParameters(_ob_a0, _ob_a1);
                    return;
                }
                finally
                {
                    _servant_postinvoke(_ob_so);
                }
            }
        }
    }
}
