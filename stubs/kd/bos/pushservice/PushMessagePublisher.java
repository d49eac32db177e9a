package kd.bos.pushservice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.message.PushMessage;

/** Stand-in for the platform: the push service; it keeps what was pushed, for the host's part to read. */
public class PushMessagePublisher {

    public static final List<PushMessage> SENT = new CopyOnWriteArrayList<>();

    public static void sendPushMessage(PushMessage message) {
        SENT.add(message);
    }
}
