package kd.bos.url;

/** Stand-in (stubs/) for the platform's url service: the setting domain.url, by default this service's own address. */
public class UrlService {
    public static String getDomainContextUrl() {
        return System.getProperty("domain.url", "http://localhost:" + System.getProperty("port", "8080"));
    }
}
