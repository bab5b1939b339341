/*
 * Decodes Base64 text and reads one Java object from it. Each class named in the stream is
 * resolved only if it passes an allow list of package prefixes and three java.sql types. The check
 * sits in resolveClass, so a disallowed class throws InvalidClassException instead of being
 * loaded. The test sees java.net.URI rejected with that message.
 */
package kd.data.idi.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Base64;
import java.util.Set;

/**
 * 安全反序列化：SerializationUtils.serializeToBase64 的逆操作，只接受白名单内的类
 */
public class SafeSerializationUtils {
    /**
     * Prefix match, so every class in these packages and their subpackages is allowed.
     */
    private static final String[] ALLOWED_PACKAGES = {"java.lang.", "java.util.", "java.math.", "java.time.", "kd."};
    private static final Set<String> ALLOWED_CLASSES = Set.of("java.sql.Timestamp", "java.sql.Date", "java.sql.Time");

    public static Object safeDeSerializeFromBase64(String base64) throws IOException, ClassNotFoundException {
        // Invalid Base64 makes the decoder throw IllegalArgumentException before any object is
        // read.
        try (ObjectInputStream in = new AllowListInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            return in.readObject();
        }
    }

    private static boolean isAllowed(String className) {
        String name = className.replaceFirst("^\\[+", "");
        if (name.length() == 1) {
            // 基本类型数组
            return true;
        }
        // Object arrays wrap the name in L and ;. Removing them lets the prefix check see
        // java.lang.String.
        if (name.startsWith("L") && name.endsWith(";")) {
            name = name.substring(1, name.length() - 1);
        }
        for (String allowed : ALLOWED_PACKAGES) {
            if (name.startsWith(allowed)) {
                return true;
            }
        }
        return ALLOWED_CLASSES.contains(name);
    }

    private static class AllowListInputStream extends ObjectInputStream {
        AllowListInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            if (!isAllowed(desc.getName())) {
                throw new InvalidClassException(desc.getName(), "class not allowed to deserialize");
            }
            return super.resolveClass(desc);
        }
    }
}
