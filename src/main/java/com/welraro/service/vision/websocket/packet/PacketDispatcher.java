package com.welraro.service.vision.websocket.packet;

import com.welraro.service.vision.websocket.VisionWebSocket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacket;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Queues client packets for one websocket. Dispatched packets go out together one second after
 * the first of them; imminent packets and flushNow send the queue at once. Nothing is sent
 * before the socket is open; opening flushes what waited.
 */
public class PacketDispatcher {
    private static final long BATCH_DELAY_MS = 1000;

    private final VisionWebSocket socket;
    private final Queue<ClientPacket> queue = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean flushScheduled = new AtomicBoolean();

    public PacketDispatcher(VisionWebSocket socket) {
        this.socket = socket;
    }

    public void dispatch(ClientPacket packet) {
        queue.add(packet);
        if (flushScheduled.compareAndSet(false, true)) {
            CompletableFuture.runAsync(() -> {
                flushScheduled.set(false);
                flushNow();
            }, CompletableFuture.delayedExecutor(BATCH_DELAY_MS, TimeUnit.MILLISECONDS));
        }
    }

    public void imminent(ClientPacket packet) {
        queue.add(packet);
        flushNow();
    }

    public synchronized void flushNow() {
        if (!socket.isConnected()) return;
        ClientPacket packet;
        while ((packet = queue.poll()) != null) {
            socket.send(packet);
        }
    }
}
