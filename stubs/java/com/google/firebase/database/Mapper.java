/*
 * Honours none of Firebase's mapping annotations such as @Exclude, @PropertyName or
 * @IgnoreExtraProperties, so beans that rely on them map differently here.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the Firebase database stand-in: turns the app's values into the tree (beans through
 * their getters, isX as x; whole numbers as Long; lists as nodes keyed 0..n-1) and back (beans
 * through a no-arg constructor and their setters or public fields).
 */
final class Mapper {
    /** Keys in Firebase's order: whole numbers first, by value, then the rest as text. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = index(a), y = index(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    private Mapper() {
    }

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    static String[] split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys.toArray(new String[0]);
    }

    private static Long index(String key) {
        if (key.isEmpty() || key.length() > 9) return null;
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) return null;
        }
        return Long.parseLong(key);
    }

    /** The app's value as a tree value: null, String, Boolean, Long, Double or a node. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        // Characters become one-letter strings here, while Firebase refuses to serialize
        // Characters and asks for Strings.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        Map<String, Object> node = newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) putChild(node, Integer.toString(i++), toTree(item));
        } else {
            for (Method method : value.getClass().getMethods()) {
                String name = getterName(method);
                if (name == null) continue;
                try {
                    putChild(node, name, toTree(method.invoke(value)));
                } catch (ReflectiveOperationException e) {
                    throw new DatabaseException("cannot read " + method + ": " + e);
                }
            }
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || node.containsKey(field.getName())) continue;
                try {
                    putChild(node, field.getName(), toTree(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("cannot read " + field + ": " + e);
                }
            }
        }
        // A bean with no readable non-null properties yields null and is dropped from its parent,
        // while Firebase throws that it found no properties to serialize.
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        if (value != null) node.put(key, value);
    }

    private static String getterName(Method method) {
        if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                || method.getDeclaringClass() == Object.class) return null;
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3) return propertyName(name.substring(3));
        if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
            return propertyName(name.substring(2));
        }
        return null;
    }

    /** "ReferCoins" -> "referCoins", "URL" -> "url", "Pubg_uc" -> "pubg_uc". */
    private static String propertyName(String rest) {
        int upper = 0;
        while (upper < rest.length() && Character.isUpperCase(rest.charAt(upper))) upper++;
        return rest.substring(0, upper).toLowerCase() + rest.substring(upper);
    }

    /** A deep copy of a tree value, so a snapshot does not change with later writes. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> node = newNode();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            node.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return node;
    }

    /** A tree value as plain Java: Map, or List for a node keyed 0..n-1, and the leaf values. */
    static Object toPlain(Object value) {
        if (!(value instanceof Map)) return value;
        Map<?, ?> node = (Map<?, ?>) value;
        boolean list = true;
        int i = 0;
        for (Object key : node.keySet()) {
            // Only keys exactly 0..n-1 make a List here. Firebase also makes one when every key is
            // a whole number and more than half of 0..max are present, and it fills the gaps with
            // null, so {0: a, 2: b} is a Map here but [a, null, b] there.
            if (!key.equals(Integer.toString(i++))) {
                list = false;
                break;
            }
        }
        if (list) {
            List<Object> items = new ArrayList<>();
            for (Object item : node.values()) items.add(toPlain(item));
            return items;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : node.entrySet()) map.put((String) entry.getKey(), toPlain(entry.getValue()));
        return map;
    }

    /** A tree value as the given type: a boxed or primitive leaf, String, List, Map or bean. */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Type type) {
        Class<?> raw = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (value == null) {
            if (!raw.isPrimitive()) return null;
            value = raw == boolean.class ? (Object) false : (Object) 0L;
        }
        if (raw == Object.class) return (T) toPlain(value);
        if (raw == String.class) {
            if (value instanceof String) return (T) value;
            throw mismatch(value, raw);
        }
        if (raw == boolean.class || raw == Boolean.class) {
            if (value instanceof Boolean) return (T) value;
            throw mismatch(value, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(value instanceof Number)) throw mismatch(value, raw);
            Number n = (Number) value;
            if (raw == int.class || raw == Integer.class) return (T) (Integer) n.intValue();
            if (raw == long.class || raw == Long.class) return (T) (Long) n.longValue();
            if (raw == double.class || raw == Double.class) return (T) (Double) n.doubleValue();
            if (raw == float.class || raw == Float.class) return (T) (Float) n.floatValue();
            throw mismatch(value, raw);
        }
        // Enums have no case of their own, so a stored enum name fails here with a mismatch, while
        // Firebase reads it back by name.
        if (!(value instanceof Map)) throw mismatch(value, raw);
        Map<?, ?> node = (Map<?, ?>) value;
        Type[] args = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments() : new Type[]{Object.class, Object.class};
        // The values of any node, in key order, become the list and the keys are dropped, while
        // Firebase fails when the stored data is not array-like.
        if (List.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            for (Object item : node.values()) list.add(fromTree(item, args[0]));
            return (T) list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : node.entrySet()) {
                map.put((String) entry.getKey(), fromTree(entry.getValue(), args[args.length - 1]));
            }
            return (T) map;
        }
        return (T) toBean(node, raw);
    }

    private static <T> T toBean(Map<?, ?> node, Class<T> type) {
        T bean;
        try {
            bean = type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor");
        }
        Map<String, Method> setters = new HashMap<>();
        for (Method method : type.getMethods()) {
            if (method.getName().startsWith("set") && method.getName().length() > 3
                    && method.getParameterTypes().length == 1 && !Modifier.isStatic(method.getModifiers())) {
                setters.put(propertyName(method.getName().substring(3)), method);
            }
        }
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            String key = (String) entry.getKey();
            try {
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.invoke(bean, (Object) fromTree(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = publicField(type, key);
                // Keys with neither a setter nor a public field are skipped silently, while
                // Firebase logs a warning for them unless the class ignores extra properties.
                if (field != null) field.set(bean, fromTree(entry.getValue(), field.getGenericType()));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("cannot set " + key + " on " + type.getName() + ": " + e);
            }
        }
        return bean;
    }

    private static Field publicField(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            return Modifier.isStatic(field.getModifiers()) ? null : field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static DatabaseException mismatch(Object value, Class<?> type) {
        return new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + type.getName());
    }
}
