package kd.bos.dataentity.resource;

/** Stand-in (stubs/) for the platform's multi-language resources: it holds no translations and answers the given text. */
public class ResManager {
    /**
     * The key, project and args are ignored and the given text always comes back, while the
     * platform looks up the text for the current language by key and project.
     */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
