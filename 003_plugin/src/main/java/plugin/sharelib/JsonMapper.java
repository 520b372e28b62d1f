/*
 * Wraps one shared Jackson ObjectMapper for converting objects to and from JSON, printing any
 * failure and returning null instead of throwing.
 */
package plugin.sharelib;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonMapper {

    private static final String className = JsonMapper.class.getName();

    private static JsonMapper INSTANCE = new JsonMapper();

    private ObjectMapper mapper = new ObjectMapper();

    public static JsonMapper getInstance() {
        return INSTANCE;
    }

    private JsonMapper() {
        // Unknown JSON properties are skipped instead of failing, so extra fields in the input are
        // tolerated.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public String toJson(Object object) {
        String result = null;
        try {
            result = mapper.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null on malformed input or a type mismatch.
     */
    public <T> T fromJson(String jsonString, Class<T> clazz) {
        T result = null;
        try {
            result = mapper.readValue(jsonString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
