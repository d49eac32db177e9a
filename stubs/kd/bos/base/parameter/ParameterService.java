package kd.bos.base.parameter;

/** Stand-in for the platform: the new portal is on when system property portal.newportal is true. */
public class ParameterService {

    public static boolean isSupportNewPortal() {
        return Boolean.getBoolean("portal.newportal");
    }
}
