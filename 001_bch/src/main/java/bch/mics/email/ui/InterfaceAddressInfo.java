/*
 * Pairs one interface address with the network interface that owns it, so discovery can use both
 * together.
 */
package bch.mics.email.ui;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;

class InterfaceAddressInfo {
    final InterfaceAddress address;
    final NetworkInterface networkInterface;

    public InterfaceAddressInfo(InterfaceAddress interfaceAddress, NetworkInterface networkInterface2) {
        address = interfaceAddress;
        networkInterface = networkInterface2;
    }
}
