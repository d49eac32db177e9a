package kd.bos.license.api;

/** Stand-in for the platform: the licence service (1 single, 2 light, other cloud). */
public interface ILicenseService {

    int getModeType();
}
