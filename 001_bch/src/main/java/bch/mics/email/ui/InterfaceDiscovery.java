/*
 * Finds a JAC device's address by multicast request and reply on the spectrometer network. The
 * local interface is picked by matching an address prefix; a request of the form
 * serviceName#replyPort is sent to a multicast group through that interface, and the first
 * datagram received on the reply port is returned as text. A timeout or a missing interface yields
 * null, while other I/O errors are diagnosed through reportNetworkProblem and rethrown. The static
 * flag shared by these methods limits that diagnostic to one report while the class is loaded.
 */
package bch.mics.email.ui;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InterfaceDiscovery {
    /**
     * Set after the first diagnostic attempt, whether or not it succeeded, and not reset anywhere
     * in this class.
     */
    private static boolean broadcastErrorReported;

    static {
        broadcastErrorReported = false;
    }

    private static InterfaceAddressInfo findInterfaceByPrefix(String prefix) {
        MicsSupport.debugLog("getting interface address for address prefix " + prefix);
        try {
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                NetworkInterface networkInterface = (NetworkInterface) it.next();
                if (networkInterface.isLoopback()) {
                    continue;
                } else {
                    if (networkInterface.isUp()) {
                        Iterator it2 = networkInterface.getInterfaceAddresses().iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                InterfaceAddress interfaceAddress = (InterfaceAddress) it2.next();
                                if (interfaceAddress.getAddress().getHostAddress().startsWith(prefix)) {
                                    // The broadcast address is null for IPv6 addresses, so it is
                                    // only read for the log.
                                    String hostAddress = interfaceAddress.getBroadcast() != null ? interfaceAddress.getBroadcast().getHostAddress() : null;
                                    MicsSupport.debugLog("\t\t-> PREFIX match, broadcast is " + hostAddress);
                                    MicsSupport.debugLog("\t\tfound " + interfaceAddress);
                                    return new InterfaceAddressInfo(interfaceAddress, networkInterface);
                                }
                            } else {
                                break;
                            }
                        }
                    } else {
                        MicsSupport.debugLog("\t" + networkInterface.getName() + " is down, skipping");
                    }
                    continue;
                }
            }
            return null;
        } catch (SocketException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends one discovery request and waits at most timeout milliseconds for one reply; returns
     * the reply text, or null when no interface matches or the wait times out. The group name is
     * resolved before the interface lookup, so an unresolvable name throws UnknownHostException at
     * once.
     */
    public static String discoverJacAddress(String serviceName, String networkPrefix, String multicastGroup, int multicastPort, int replyPort, int timeout) throws IOException {
        MulticastSocket multicastSocket = null;
        InetAddress group = InetAddress.getByName(multicastGroup);
        InterfaceAddressInfo iface = findInterfaceByPrefix(networkPrefix);
        if (iface != null) {
            MicsSupport.debugLog("spectrometer network detected: " + iface.networkInterface.getName() + " with " + iface.address);
            try {
                try {
                    MicsSupport.debugLog("\testablishing MulticastSocket on port " + replyPort);
                    // The same socket sends the request and receives the reply, so the device has
                    // to answer to replyPort on this host.
                    multicastSocket = new MulticastSocket(replyPort);
                    // Both the outgoing address and the interface are pinned so the multicast
                    // leaves on the matched spectrometer network rather than the default route.
                    multicastSocket.setInterface(iface.address.getAddress());
                    multicastSocket.setNetworkInterface(iface.networkInterface);
                    MicsSupport.debugLog("\tni set to: " + multicastSocket.getNetworkInterface().getName());
                    multicastSocket.setSoTimeout(timeout);
                    // Example: serviceName "svc" with replyPort 5000 sends the bytes of
                    // "svc#5000".
                    byte[] bytes = (serviceName + "#" + replyPort).getBytes();
                    DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length, group, multicastPort);
                    MicsSupport.debugLog("\tsending multicast datagram to " + group + ", port " + multicastPort);
                    multicastSocket.send(datagramPacket);
                    MicsSupport.debugLog("\tdatagram sent.");
                    // A reply longer than 1024 bytes is cut to the buffer; getLength gives the
                    // bytes actually kept.
                    byte[] buffer = new byte[1024];
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    MicsSupport.debugLog("\tlistening for unicast reply on " + iface.address + ", port " + replyPort);
                    multicastSocket.receive(reply);
                    reply.getAddress();
                    String answer = new String(reply.getData(), 0, reply.getLength(), "UTF-8");
                    MicsSupport.debugLog("\tgot an answer from : " + reply.getSocketAddress() + " -> '" + answer + "'");
                    closeSocket(multicastSocket, group);
                    return answer;
                } catch (SocketTimeoutException e) {
                    MicsSupport.debugLog("\t" + e.getMessage());
                    MicsSupport.debugLog("\tSTACKTRACE below:");
                    if (MicsConstants.verbose) {
                        e.printStackTrace();
                    }
                    closeSocket(multicastSocket, group);
                } catch (IOException e2) {
                    reportNetworkProblem(networkPrefix);
                    throw e2;
                }
            } catch (Throwable th) {
                closeSocket(multicastSocket, group);
                throw th;
            }
        } else {
            MicsSupport.debugLog("spectrometer network couldn't be detected. no network with prefix " + networkPrefix);
        }
        MicsSupport.debugLog("jac ip address multicast discovery failed");
        return null;
    }

    /**
     * Logs a boxed explanation when the number of local addresses matching prefix is not exactly
     * one, listing each match and marking interfaces that are down. Unlike the lookup, it counts
     * interfaces that are down, so the count can reveal a configured but inactive adapter. Any
     * enumeration error is swallowed and still marks the report as done.
     */
    private static void reportNetworkProblem(String prefix) {
        if (broadcastErrorReported) {
            return;
        }
        try {
            ArrayList arrayList = new ArrayList();
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                NetworkInterface networkInterface = (NetworkInterface) it.next();
                if (!networkInterface.isLoopback()) {
                    Iterator it2 = networkInterface.getInterfaceAddresses().iterator();
                    while (it2.hasNext()) {
                        InterfaceAddress interfaceAddress = (InterfaceAddress) it2.next();
                        if (interfaceAddress.getAddress().getHostAddress().startsWith(prefix)) {
                            arrayList.add(new InterfaceAddressInfo(interfaceAddress, networkInterface));
                        }
                    }
                }
            }
            if (arrayList.size() != 1) {
                MicsSupport.log("*****************************************************");
                MicsSupport.log("* there seems to be a network configuration problem");
                MicsSupport.log("*");
                if (arrayList.size() == 0) {
                    MicsSupport.log("* no interface has an ip address for the spectro");
                    MicsSupport.log("* network (" + prefix + ".0/24) configured!");
                } else {
                    MicsSupport.log("* multiple ip addresses for the spectro network found:");
                    Iterator it3 = arrayList.iterator();
                    while (it3.hasNext()) {
                        InterfaceAddressInfo interfaceAddressInfo = (InterfaceAddressInfo) it3.next();
                        MicsSupport.log("*        " + interfaceAddressInfo.networkInterface.getName() + ":  " + interfaceAddressInfo.address + (interfaceAddressInfo.networkInterface.isUp() ? "" : "    (INVALID)"));
                    }
                }
                MicsSupport.log("*");
                MicsSupport.log("* check 'ifconfig -a' to get more details.");
                MicsSupport.log("*****************************************************");
            }
        } catch (Exception e) {
        } finally {
            broadcastErrorReported = true;
        }
    }

    /**
     * Tolerates null because the socket constructor may throw before the variable is assigned.
     */
    private static void closeSocket(MulticastSocket multicastSocket, InetAddress inetAddress) {
        MicsSupport.debugLog("\tclosing multicast socket...");
        if (multicastSocket != null) {
            multicastSocket.close();
            MicsSupport.debugLog("\tmulticast socket closed");
        }
    }
}
