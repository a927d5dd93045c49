/*
 * Holds a host and port for a connection attempt, plus an already obtained control when a scan
 * found one.
 */
package bch.mics.bsms;

import bsms.BsmsControl;

class Endpoint {

    final BsmsControl control;
    final String host;
    final int port;
    final BsmsClient owner;

    public Endpoint(BsmsClient owner, BsmsControl control, String host, int port) {
        this.owner = owner;
        this.control = control;
        this.host = host;
        this.port = port;
    }
}
