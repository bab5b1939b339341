package kd.bos.openapi;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.data.idi.api.AuditElementResultController;
import kd.data.idi.api.CTCustomizedRelationBillController;
import kd.data.idi.api.IsomerismFiledController;
import kd.data.idi.api.IsomerismSmartAuditController;
import kd.data.idi.api.IsomerismSmartQueryController;
import kd.data.idi.api.TaskSmartQueryController;
import kd.data.idi.api.controller.KuaiDiCallbackController;

/**
 * The start: a stand-in (stubs/) for the platform's openapi host. It serves
 * POST /{app}{class @ApiMapping}{method @ApiPostMapping} of the controllers below on the port of the
 * setting port, binds the JSON body to their parameters and answers their CustomApiResult as JSON.
 */
public class ApiServer {
    private static final Log log = LogFactory.getLog(ApiServer.class);
    private static final Class<?>[] CONTROLLERS = {AuditElementResultController.class,
            CTCustomizedRelationBillController.class, IsomerismFiledController.class, IsomerismSmartAuditController.class,
            IsomerismSmartQueryController.class, TaskSmartQueryController.class, KuaiDiCallbackController.class};
    private static final Map<String, Method> ROUTES = new HashMap<>();

    static {
        for (Class<?> controller : CONTROLLERS) {
            ApiMapping mapping = controller.getAnnotation(ApiMapping.class);
            String prefix = "/" + controller.getAnnotation(ApiController.class).value() + (mapping == null ? "" : mapping.value());
            for (Method method : controller.getMethods()) {
                ApiPostMapping post = method.getAnnotation(ApiPostMapping.class);
                if (post != null) {
                    ROUTES.put(prefix + post.value(), method);
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("port", "8080"));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            String answer;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = "POST".equals(exchange.getRequestMethod()) ? handle(exchange.getRequestURI().getPath(), body) : null;
                if (answer == null) {
                    status = 404;
                    answer = "{\"message\":\"no such route\"}";
                }
            } catch (Exception e) {
                log.error("request failed", e);
                status = 500;
                answer = JSON.toJSONString(Map.of("message", String.valueOf(e)));
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        log.info("serving {} routes on port {}", ROUTES.size(), port);
    }

    /**
     * Answers a POST of body to path as JSON, or null when no route has that path. An
     * {@code @ApiRequestBody} parameter takes the whole body (null when empty or "null"), any other
     * the body's field of the parameter's name.
     */
    public static String handle(String path, String body) throws ReflectiveOperationException {
        Method method = ROUTES.get(path);
        if (method == null) {
            return null;
        }
        Object json = body == null || body.isBlank() ? null : JSON.parse(body);
        Parameter[] parameters = method.getParameters();
        Object[] args = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i].isAnnotationPresent(ApiRequestBody.class)) {
                args[i] = json == null ? null : JSON.parseObject(body, parameters[i].getParameterizedType());
            } else if (json instanceof JSONObject) {
                args[i] = ((JSONObject) json).getObject(parameters[i].getName(), parameters[i].getParameterizedType());
            }
        }
        Object result = method.invoke(method.getDeclaringClass().getDeclaredConstructor().newInstance(), args);
        return JSON.toJSONString(result);
    }
}
