/*
 * Shares one Jackson ObjectMapper that converts objects to and from JSON and ignores unknown
 * properties when reading.
 */
package plugin.login;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import com.netease.plugin.login.context.PluginLog;

public class JsonMapper {

    private static final String TAG = JsonMapper.class.getName();

    private static JsonMapper INSTANCE = new JsonMapper();

    private final ObjectMapper mapper;

    private JsonMapper() {
        mapper = new ObjectMapper();
        // Without this, a JSON field that the target class lacks would make readValue throw.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static JsonMapper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object obj) {
        String result = null;
        try {
            result = mapper.writeValueAsString(obj);
        } catch (Exception e) {
            PluginLog.logDebugWithError(TAG, e.getMessage(), e);
        }
        return result;
    }

    public <T> T fromJson(String jsonStr, Class<T> clazz) {
        T result = null;
        try {
            // Malformed JSON or an incompatible type is caught below and yields null.
            result = mapper.readValue(jsonStr, clazz);
        } catch (Exception e) {
            PluginLog.logDebugWithError(TAG, e.getMessage(), e);
        }
        return result;
    }
}
