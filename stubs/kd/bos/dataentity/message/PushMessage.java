package kd.bos.dataentity.message;

/** Stand-in for the platform: a message pushed to clients. */
public class PushMessage {

    private final PushMessageRange range;
    private final String target;
    private final String content;

    public PushMessage(PushMessageRange range, String target, String content) {
        this.range = range;
        this.target = target;
        this.content = content;
    }

    public PushMessageRange getRange() {
        return range;
    }

    public String getTarget() {
        return target;
    }

    public String getContent() {
        return content;
    }
}
