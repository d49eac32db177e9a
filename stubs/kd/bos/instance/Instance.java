package kd.bos.instance;

/** Stand-in for the platform: the cluster name is system property clusterName. */
public class Instance {

    public static String getClusterName() {
        return System.getProperty("clusterName");
    }
}
