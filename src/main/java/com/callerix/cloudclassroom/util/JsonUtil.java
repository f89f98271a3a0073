/*
 * Provides one shared Gson, created lazily under a class lock, plus a wrapper for walking parsed
 * JSON and a builder for maps that Gson can serialise. parse wraps the tree from JsonParser in a
 * JsonNode. getField and getItem step down one level at a time, and the accessors convert the
 * current element.
 */
package com.callerix.cloudclassroom.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class JsonUtil {
    private static Gson gson;

    public static Gson getGson() {

        if (gson == null) {
            synchronized (JsonUtil.class) {
                if (gson == null) {
                    gson = new Gson();//保证行只执行一次
                }
            }
        }
        return gson;
    }

    public static JsonNode parse(String json) {
        JsonParser jsonParser = new JsonParser();
        JsonElement root = jsonParser.parse(json);
        return new JsonNode(root);
    }

    public static class JsonNode {
        private final JsonElement element;

        public JsonNode(JsonElement root) {
            element = root;
        }

        public JsonNode getField(String name) throws Exception {
            if (element.isJsonObject()) {
                // A missing field yields a node that wraps null. toString prints "null" for it,
                // while asString and asInt throw NullPointerException.
                return new JsonNode(element.getAsJsonObject().get(name));
            } else {
                throw new Exception("" + element.getClass().getName());
            }
        }

        public JsonNode getItem(int index) throws Exception {
            if (element.isJsonArray()) {
                // An index outside the array throws from JsonArray.get.
                return new JsonNode(element.getAsJsonArray().get(index));
            } else {
                throw new Exception("" + element.getClass().getName());
            }
        }

        public String asString() {
            return element.getAsString();
        }

        public int asInt() {
            return element.getAsInt();
        }

        public <T> T toObject(Class<T> c) {
            return getGson().fromJson(element, c);
        }

        public JsonArray asArray() {
            // This is a plain cast, so a non-array element throws ClassCastException.
            return (JsonArray) element;
        }

        @Override
        public String toString() {
            return element != null ? element.toString() : "null";
        }
    }

    public static class JsonMapBuilder {
        private final HashMap<String, Object> map = new HashMap<>();

        private JsonMapBuilder() {
        }

        public static JsonMapBuilder create() {
            return new JsonMapBuilder();
        }

        public JsonMapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Object build() {
            // Returns the builder's own map, so later put calls still change it.
            return map;
        }
    }

}
