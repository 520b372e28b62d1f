/*
 * One shared, preconfigured Jackson ObjectMapper that reads and writes beans by their fields. All
 * three methods catch every exception and return null, so callers must treat null as failure.
 */
package com.sydator.happybuy.utils;

import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonIgnoreType;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.Collection;

/**
 * Maps objects by their fields, as the beans are written: many have getters only, and
 * ActivityPopupResponse hides fields of LotteryResponse. Unknown keys are skipped, exceptions held
 * by responses are never mapped, and any failure gives null.
 */
public class JsonUtils {

    private static final JsonUtils INSTANCE = new JsonUtils();

    /**
     * Configured once in the constructor, before INSTANCE is published; a Jackson mapper can be
     * shared across threads once it is configured.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @JsonIgnoreType
    private static class Ignored {
    }

    private JsonUtils() {
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Fields of any visibility are used and getters are ignored, so private fields without
        // setters get filled and serialization never runs getter logic.
        mapper.setVisibilityChecker(mapper.getVisibilityChecker().withFieldVisibility(Visibility.ANY)
                .withGetterVisibility(Visibility.NONE).withIsGetterVisibility(Visibility.NONE));
        // Mixing a @JsonIgnoreType type into Throwable makes every Throwable-typed property
        // skipped in both directions.
        mapper.getDeserializationConfig().addMixInAnnotations(Throwable.class, Ignored.class);
        mapper.getSerializationConfig().addMixInAnnotations(Throwable.class, Ignored.class);
    }

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            // A JSON literal null also yields null, which cannot be told apart from a parse error.
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public Object fromJsonCollection(String json, Class<? extends Collection> collectionClass, Class<?> elementClass) {
        try {
            // Builds, for example, an ArrayList of Notice from a collection class and an element
            // class; the caller must cast the returned Object.
            return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(collectionClass, elementClass));
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            return null;
        }
    }
}
