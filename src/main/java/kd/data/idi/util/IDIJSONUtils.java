/*
 * Thin static wrappers over fastjson that turn an object into JSON text and JSON text into a given
 * class.
 */
package kd.data.idi.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON 工具（fastjson）
 */
public class IDIJSONUtils {
    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T cast(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
