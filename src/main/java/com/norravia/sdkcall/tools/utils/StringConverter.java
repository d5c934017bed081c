package com.norravia.sdkcall.tools.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Gson adapter for String targets: JSON null becomes "", numbers and booleans their text, objects
 * and arrays their JSON text.
 */
public class StringConverter implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonNull()) {
            return "";
        }
        // A primitive gives its plain text: 12 gives "12" and true gives "true". An object or
        // array keeps its JSON, so {"a":1} stays {"a":1}.
        return json.isJsonPrimitive() ? json.getAsString() : json.toString();
    }
}
