/*
 * Holds a message's fields with plain getters and setters; msgType and timeOut have setters only.
 */
package kd.bos.basmsg.api;

/** Stand-in for the platform: a message of the message center. */
public class MessageInfo {

    private long id;
    private int duration;
    private String msgType;
    private String showType;
    private String title;
    private String content;
    private String url;
    private long timeOut;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }
}
