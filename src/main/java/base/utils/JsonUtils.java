/*
 * Gson-based parsing helpers. fromJson2 reads one object through a lenient reader with an optional
 * date format, fromJson3 does the same without a date format, and fromJsonList reads a list for a
 * given Type. On failure, the single-object readers log the problem and return null, and
 * fromJsonList prints the trace and returns an empty list.
 */
package base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    public static <T> T fromJson2(String json, Class<T> classOfT, String dateFormatString) {
        // Returns null before any parsing for a null or "" input.
        if (isEmpty(json))
            return null;
        try {
            GsonBuilder builder = new GsonBuilder();
            if (!isEmpty(dateFormatString))
                builder.setDateFormat(dateFormatString);
            Gson g = builder.create();
            JsonReader reader = new JsonReader(new StringReader(json));
            // Lenient mode accepts relaxed JSON, such as unquoted names or single-quoted strings.
            reader.setLenient(true);
            return g.fromJson(reader, classOfT);
        } catch (Exception e) {
            Logger.logError("jsonG", json + " 无法转换为 " + classOfT.getName() + " 对象!",
                    e);
            Logger.error("jsonG", e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson3(String json, Class<T> classOfT) {
        return fromJson2(json, classOfT, null);
    }

    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /***
     * List<Map>字符转对象
     */
    public static <T> List<T> fromJsonList(String json, Type type) {
        // Starts as an empty list, which is what comes back when Gson throws; a null json makes
        // Gson return null, which then replaces it.
        List<T> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            list = gson.fromJson(json, type);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return list;
    }
}
