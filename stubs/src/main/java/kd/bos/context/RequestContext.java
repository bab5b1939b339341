package kd.bos.context;

/**
 * Stand-in (stubs/) for the platform's request context: one context for the whole service, its
 * account and user from the settings account.id and user.id.
 */
public class RequestContext {
    private static final RequestContext CONTEXT = new RequestContext();

    /**
     * Every caller gets the same shared instance here, while the platform's RequestContext.get()
     * gives the context of the current request's thread.
     */
    public static RequestContext get() {
        return CONTEXT;
    }

    public String getAccountId() {
        return System.getProperty("account.id", "1");
    }

    public long getCurrUserId() {
        return Long.parseLong(System.getProperty("user.id", "1"));
    }
}
