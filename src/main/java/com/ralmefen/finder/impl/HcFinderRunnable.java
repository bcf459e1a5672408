/*
 * Discovers units on the local network by UDP broadcast, in rounds, until cancelled. Each round
 * opens a new socket, broadcasts a fixed probe and collects ACK replies until the receive timeout
 * ends the round. Other errors close the socket and wait one second before the next round. Events
 * reach the HcFinderEvents listener in a fixed order: onStarted once, onFinished before every
 * round, onHcFound per accepted reply, and onStopped once after cancel, after which the listener
 * reference is dropped.
 */
package com.ralmefen.finder.impl;

import com.ralmefen.finder.FoundHc;
import com.ralmefen.finder.HcFinderEvents;
import com.ralmefen.logging.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HcFinderRunnable implements Runnable
{
    /**
     * Receive timeout in milliseconds, applied to each new socket. Because a round ends only when
     * receive throws, this also sets how long a quiet round lasts.
     */
    protected static int timeoutMs = 4000;

    private HcFinderEvents listener;
    /**
     * Volatile because cancel runs on the caller's thread while the loop runs on the discovery
     * thread.
     */
    private volatile boolean cancelled = false;
    DatagramSocket socket;


    public HcFinderRunnable(HcFinderEvents listener) {
        this.listener = listener;
    }

    public void cancel() {
        Logger.logHcFinder("cancel HcFinderRunnable");
        cancelled = true;
    }

    /**
     * The cancel flag is checked only between rounds, so a cancel waits for the current round's
     * timeout or error.
     */
    @Override public void run() {
        listener.onStarted();

        while (!cancelled) {
            Logger.logHcFinder("run sendBroadcastPacket()");
            try {

                listener.onFinished();
                sendAndReceive();
            } catch (SocketTimeoutException ste) {
                // A timeout is the normal end of a round: the socket is closed and the next round
                // starts with no pause.
                socket.close();
                Logger.logHcFinder("run SocketTimeoutException");
            } catch (Exception e) {
                if (socket != null) {
                    socket.close();
                }
                // Any other failure waits one second before retrying, so a persistent send error
                // does not spin the loop.
                try {
                    Logger.logHcFinder("+ SLEEP");
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    Logger.logHcFinder("run InterruptedException");
                }
            }

        }
        //NOTE: LOW-LEVEL CANCEL
        Logger.logHcFinder("run cancelled");
        listener.onStopped();
        // Once the listener is dropped, run must not be called again on this instance.
        this.listener = null;

    }

    /**
     * Sends the probe, then reuses one 256-byte packet for every reply. A reply counts only if it
     * starts with ACK and splits on whitespace into exactly three tokens whose second begins with
     * HC, in any case. That token becomes the serial, and the sender's address with slashes
     * removed becomes the IP. Example: "ACK hc77 x" splits into ACK, hc77 and x, and is accepted
     * with serial hc77. The loop is left when receive throws, normally on the timeout.
     */
    private void sendAndReceive() throws IOException {
        socket = createSocket();
        DatagramPacket broadcastPacket = buildBroadcastPacket("RALMEFEN");
        socket.send(broadcastPacket);
        DatagramPacket receivePacket = createReceivePacket();

        while (!socket.isClosed()) {
            socket.receive(receivePacket);
            if (receivePacket.getData().length == 0) {
                break;
            }
            String response = new String(receivePacket.getData(), 0, receivePacket.getLength(), "UTF-8");

            if (response.startsWith("ACK")) {
                String[] split = response.split("\\s+");

                if (isAckResponse(split)) {
                    String ip = receivePacket.getAddress().toString().replace("/", "");
                    String serial = split[1];
                    listener.onHcFound(new FoundHc(ip, serial));
                }
            }
        }
    }

    /**
     * Binds to an ephemeral local port with broadcast allowed. The timeout makes receive throw
     * SocketTimeoutException after timeoutMs without a datagram.
     */
    private DatagramSocket createSocket() throws SocketException {
        DatagramSocket socket = new DatagramSocket();
        socket.setBroadcast(true);
        socket.setSoTimeout(timeoutMs);
        return socket;
    }

    /**
     * The target defaults to the limited broadcast address and can be replaced through the system
     * property ralmefen.discovery.address. If the lookup fails, the address stays null and only a
     * log line is written. The probe goes to port 44444, and body.length() equals the byte count
     * because US-ASCII uses one byte per character.
     */
    private DatagramPacket buildBroadcastPacket(String body) throws UnsupportedEncodingException {
        // Find the server using UDP broadcast
        InetAddress address = null;
        try {
            byte[] ip = { (byte)255, (byte)255, (byte)255, (byte)255 };
            address = InetAddress.getByName(System.getProperty("ralmefen.discovery.address", "255.255.255.255"));
        } catch (UnknownHostException e) {
            Logger.logHcFinder("buildPacket UnknownHostException");
        }

        byte[] bytes = body.getBytes("US-ASCII");
        return new DatagramPacket(bytes, body.length(), address, 44444);
    }

    private DatagramPacket createReceivePacket() {
        byte[] receiveData = new byte[256];
        return new DatagramPacket(receiveData, receiveData.length);
    }

    /**
     * Exactly three tokens are required, and the second must begin with the letters HC, compared
     * case-insensitively.
     */
    private boolean isAckResponse(String[] split) {
        return split.length == 3 && split[1].regionMatches(true, 0, "HC", 0, 2);
    }
}
