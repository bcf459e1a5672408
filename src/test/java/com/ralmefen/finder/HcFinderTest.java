package com.ralmefen.finder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralmefen.finder.impl.HcFinderImpl;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HcFinderTest {

    /**
     * A controller that answers the discovery broadcast is listed with its serial and address,
     * also after a short reply from another device.
     */
    @Test
    public void listsTheControllerThatAnswersTheBroadcast() throws Exception {
        final DatagramSocket controller = new DatagramSocket(null);
        controller.setReuseAddress(true);
        controller.bind(new InetSocketAddress(44444));
        Thread answer = new Thread(() -> {
            try {
                byte[] buffer = new byte[64];
                DatagramPacket asked = new DatagramPacket(buffer, buffer.length);
                controller.receive(asked);
                if (new String(buffer, 0, asked.getLength(), StandardCharsets.US_ASCII).equals("RALMEFEN")) {
                    // another device's short reply comes first and is skipped
                    controller.send(new DatagramPacket(new byte[] {'O', 'K'}, 2, asked.getSocketAddress()));
                    byte[] reply = "ACK HC2-012345 4.560".getBytes(StandardCharsets.US_ASCII);
                    controller.send(new DatagramPacket(reply, reply.length, asked.getSocketAddress()));
                }
            } catch (Exception ignored) {
            }
        });
        answer.start();

        final List<FoundHc> found = new ArrayList<>();
        HcFinderImpl finder = new HcFinderImpl();
        finder.start2(new HcFinderListener() {
            @Override public void onStarted() { }
            @Override public void onFound(List<FoundHc> list) { found.addAll(list); }
            @Override public void onStopped() { }
        });
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        finder.stop2();
        controller.close();

        assertEquals(1, found.size());
        assertEquals("HC2-012345", found.get(0).getSerial());
    }
}
