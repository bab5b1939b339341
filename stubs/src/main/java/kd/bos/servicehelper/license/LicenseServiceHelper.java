package kd.bos.servicehelper.license;

/** Stand-in (stubs/) for the platform's licence service: it holds no licence, so the mode is never 4. */
public class LicenseServiceHelper {
    public static int getModeType() {
        return 0;
    }
}
