package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import stub.data.idi.SchemaService;
import stub.fi.fgptas.BillAuditService;
import stub.fi.fgptas.ModalPreProcessService;

/**
 * Stand-in (stubs/) for the platform's call to another app's service: it calls the method on the
 * stand-in registered under cloud/app/service; an unknown service or method throws.
 */
public class DispatchServiceHelper {
    private static final SchemaService SCHEMA_SERVICE = new SchemaService();
    /**
     * Only these four services can be reached in this stub, while the platform finds any app's
     * service by cloud, app and service name.
     */
    private static final Map<String, Object> SERVICES = Map.of(
            "fi/fgptas/IModalPreProcessService", new ModalPreProcessService(),
            "fi/fgptas/BillAuditService", new BillAuditService(),
            "data/idi/IDISchemaService", SCHEMA_SERVICE,
            "data/idi/IDISchemaParallelService", SCHEMA_SERVICE);

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        Object target = SERVICES.get(cloud + "/" + app + "/" + service);
        if (target == null) {
            throw new IllegalArgumentException("unknown service: " + cloud + "/" + app + "/" + service);
        }
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                try {
                    return candidate.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("unknown method: " + service + "." + method);
    }
}
