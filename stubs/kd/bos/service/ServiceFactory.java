package kd.bos.service;

import kd.bos.license.api.ILicenseService;

/** Stand-in for the platform: hands out services; the licence mode is system property license.modetype. */
public class ServiceFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == ILicenseService.class) {
            return (T) (ILicenseService) () -> Integer.getInteger("license.modetype", 0);
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}
