package kd.bos.entity;

/** Stand-in for the platform: an app's metadata. */
public class AppInfo {

    private final String number;
    private final String name;
    private final String homeNum;

    public AppInfo(String number, String name, String homeNum) {
        this.number = number;
        this.name = name;
        this.homeNum = homeNum;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getHomeNum() {
        return homeNum;
    }
}
