/*
 * Converts between JavaBeans and the plain values a node can hold. It decides which types count as
 * simple, reads every instance field of an object into an ordered map, writes a map back into
 * same-named fields, and converts strings to the field's type on the way in. It also creates
 * objects, choosing a concrete collection or map class when it is given an interface or abstract
 * type. Objects implementing IBeanPropertyAccessor are read and filled through that interface
 * instead of reflection. Reflection failures are logged and give null or skip the field rather
 * than throwing.
 */
package com.mitetia.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 名称:<b>BeanUtils</b>
 *
 * 说明:JavaBean 与电文节点之间转换所用的公共方法类。
 * 
 * 处理过程:
 *  简单类型即节点文本可以保存的值：基本类型及其包装类、String、Number（含BigDecimal、BigInteger）、
 *  java.util.Date 及 java.sql.Date、java.sql.Time、java.sql.Timestamp
 *  实现 IBeanPropertyAccessor 的对象通过 getAllProperties()/setProperty() 读写属性，不使用反射
 * </pre>
 *
 */
public class BeanUtils {

    /**
     * Shared by every method here, since each one logs a failure and carries on instead of
     * rethrowing.
     */
    private final static Logger LOGGER = Logger.getLogger(BeanUtils.class);

    /** 接口及抽象类的默认实现类，按顺序取第一个可赋值的类 */
    private static final Class[] DEFAULT_IMPLEMENTS = { ArrayList.class, HashSet.class, HashMap.class,
            TreeSet.class, TreeMap.class };

    /**
     * 私有类默认构造方法，无属性成员，无法构建实列
     */
    private BeanUtils() {
    }

    /**
     * 判断类是否为简单类型。
     * 
     * @param cls
     *            类
     * @return 是简单类型时为true
     */
    public static boolean isBasicTypeOfClass(Class cls) {
        // The Date check covers java.sql.Date, Time and Timestamp, and the Number check covers
        // BigDecimal and BigInteger. Boolean and Character are listed on their own because neither
        // is a Number. Object.class itself is not simple.
        return cls.isPrimitive() || cls == String.class || cls == Boolean.class || cls == Character.class
                || Number.class.isAssignableFrom(cls) || Date.class.isAssignableFrom(cls);
    }

    /**
     * 判断对象是否为简单类型的值，null 也视为简单类型。
     * 
     * @param obj
     *            对象
     * @return 是简单类型或null时为true
     */
    public static boolean isBaseTypeOfObject(Object obj) {
        // The null check comes first because obj.getClass() would throw on null.
        return obj == null || isBasicTypeOfClass(obj.getClass());
    }

    /**
     * 判断Map中的值是否都为简单类型。
     * 
     * @param map
     *            Map对象
     * @return 所有值都是简单类型时为true
     */
    public static boolean isBaseTypeOfMap(Map map) {
        // Stops at the first value that is not simple. An empty map has no such value, so it gives
        // true.
        Iterator iter = map.values().iterator();
        while (iter.hasNext()) {
            if (!isBaseTypeOfObject(iter.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 取得对象所有实例成员变量（含父类成员，不含静态成员）的名称与值，按声明顺序。
     * 
     * @param obj
     *            对象
     * @return 成员名称到值的Map
     */
    public static Map getAllFieldValues(Object obj) {
        // An accessor's own map is returned as is, not copied, so later changes to it show
        // through.
        if (obj instanceof IBeanPropertyAccessor) {
            return ((IBeanPropertyAccessor) obj).getAllProperties();
        }
        // Inserting each class at index 0 puts the chain root first. For B extends A the list is
        // [Object, A, B], so superclass fields enter the map before subclass fields.
        List classes = new ArrayList();
        for (Class cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
            classes.add(0, cls);
        }
        // LinkedHashMap keeps that order. If a subclass field has the same name as a superclass
        // field, its value overwrites the earlier one but keeps the superclass field's position.
        Map values = new LinkedHashMap();
        for (int i = 0; i < classes.size(); i++) {
            Field[] fields = ((Class) classes.get(i)).getDeclaredFields();
            for (int j = 0; j < fields.length; j++) {
                // Static fields, such as Order.ignored in the tests, are class-wide and not bean
                // state, so they are left out. Synthetic fields are skipped as well.
                if (Modifier.isStatic(fields[j].getModifiers()) || fields[j].isSynthetic()) {
                    continue;
                }
                try {
                    // Needed so that private fields can be read.
                    fields[j].setAccessible(true);
                    values.put(fields[j].getName(), fields[j].get(obj));
                } catch (Exception e) {
                    // A field that cannot be read is left out of the map, and the remaining fields
                    // are still collected.
                    BeanUtils.LOGGER.error("Read Field Error.", e);
                }
            }
        }
        return values;
    }

    /**
     * 查找类（含父类）中指定名称的成员变量。
     */
    private static Field getField(Class cls, String fieldName) {
        // Searches subclass first, so here a subclass field hides a same-named superclass field.
        // This is the opposite order to getAllFieldValues.
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                return cls.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        return null;
    }

    /**
     * 取得类（含父类）中指定名称成员变量的声明类型。
     * 
     * @param cls
     *            类
     * @param fieldName
     *            成员名称
     * @return 声明类型，不存在时为null
     */
    public static Class getFieldType(Class cls, String fieldName) {
        // Gives null when no class in the chain declares the name.
        Field field = getField(cls, fieldName);
        return field == null ? null : field.getType();
    }

    /**
     * 将Map中的值赋给对象的同名成员变量，字符串值按成员类型转换，非成员的名称忽略。
     * 
     * @param bean
     *            目标对象
     * @param properties
     *            名称到值的Map
     */
    public static void populate(Object bean, Map properties) {
        // Entries are applied in the map's own iteration order.
        Iterator iter = properties.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String name = (String) entry.getKey();
            Object value = entry.getValue();
            // An accessor receives the raw value with no conversion, so "3" stays a String.
            if (bean instanceof IBeanPropertyAccessor) {
                ((IBeanPropertyAccessor) bean).setProperty(name, value);
                continue;
            }
            // Names with no matching field, such as an extra node in the tests, are skipped
            // without logging.
            Field field = getField(bean.getClass(), name);
            // Static fields are never set from a map, which keeps one bean from changing a
            // class-wide value.
            if (field == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Only String values are converted. Any other value is passed to field.set as it is,
            // and a type mismatch fails there.
            if (value instanceof String) {
                value = convertObjectType((String) value, field.getType());
            }
            try {
                field.setAccessible(true);
                field.set(bean, value);
            } catch (Exception e) {
                // A failed set leaves the field unchanged, and the remaining entries are still
                // applied. For example, "abc" for an int field converts to null, and setting null
                // on a primitive field fails here.
                BeanUtils.LOGGER.error("Set Field Error: " + name, e);
            }
        }
    }

    /**
     * 将字符串转换为指定的简单类型，日期类型通过 DateTimeUtils.parseDate 转换。
     * 
     * @param value
     *            字符串
     * @param cls
     *            目标类型
     * @return 转换后的值，无法转换时为null
     */
    public static Object convertObjectType(String value, Class cls) {
        // null is returned as null. String and Object targets get the text unchanged.
        if (value == null || cls == String.class || cls == Object.class) {
            return value;
        }
        // Primitives are mapped to their wrappers so that the reflective valueOf and constructor
        // lookups below find a class that has them. For example, an int target with "7" becomes
        // Integer.valueOf("7"), which Field.set unboxes.
        if (cls == int.class) {
            cls = Integer.class;
        } else if (cls == long.class) {
            cls = Long.class;
        } else if (cls == double.class) {
            cls = Double.class;
        } else if (cls == float.class) {
            cls = Float.class;
        } else if (cls == short.class) {
            cls = Short.class;
        } else if (cls == byte.class) {
            cls = Byte.class;
        } else if (cls == boolean.class) {
            cls = Boolean.class;
        } else if (cls == char.class) {
            cls = Character.class;
        }
        try {
            if (Date.class.isAssignableFrom(cls)) {
                // formatDate 将 Time 写为 HH:mm:ss
                Date date = cls == Time.class ? DateTimeUtils.parseDate(value, "HH:mm:ss")
                        : DateTimeUtils.parseDate(value);
                // The parsed value is returned if it is null or already an instance of the target;
                // a Timestamp also satisfies a java.util.Date target. Otherwise the target is
                // built from the milliseconds through its long constructor. For example,
                // java.sql.Date becomes new java.sql.Date(millis).
                if (date == null || cls.isInstance(date)) {
                    return date;
                }
                return cls.getConstructor(new Class[] { long.class }).newInstance(
                        new Object[] { Long.valueOf(date.getTime()) });
            }
            if (cls == Character.class) {
                // Empty text gives null. Otherwise only the first character is kept, so "xy"
                // becomes 'x'.
                return value.length() == 0 ? null : Character.valueOf(value.charAt(0));
            }
            try {
                // getMethod needs an exact String parameter, so BigDecimal's valueOf(long) and
                // valueOf(double) do not match. Boolean.valueOf gives false for any text other
                // than "true" in any case, so it never fails.
                return cls.getMethod("valueOf", new Class[] { String.class }).invoke(null, new Object[] { value });
            } catch (NoSuchMethodException e) {
                // BigDecimal、BigInteger 等以字符串构造
                return cls.getConstructor(new Class[] { String.class }).newInstance(new Object[] { value });
            }
        } catch (Exception e) {
            // Bad number text, or a type with neither valueOf(String) nor a String constructor,
            // ends here and gives null.
            BeanUtils.LOGGER.error("Convert Value Error: " + value, e);
            return null;
        }
    }

    /**
     * 取得可实例化的类：具体类为其本身，接口或抽象类为 List/Collection、Set、Map 的默认实现类。
     * 
     * @param cls
     *            类
     * @return 可实例化的类
     */
    public static Class getDefaultImplementClass(Class cls) {
        // Arrays, primitives and concrete classes are returned unchanged.
        if (cls.isArray() || cls.isPrimitive()
                || (!cls.isInterface() && !Modifier.isAbstract(cls.getModifiers()))) {
            return cls;
        }
        // The first assignable entry wins. List, Collection and Iterable get ArrayList, Set gets
        // HashSet, Map gets HashMap, SortedSet gets TreeSet because HashSet is not sorted, and
        // SortedMap gets TreeMap.
        for (int i = 0; i < DEFAULT_IMPLEMENTS.length; i++) {
            if (cls.isAssignableFrom(DEFAULT_IMPLEMENTS[i])) {
                return DEFAULT_IMPLEMENTS[i];
            }
        }
        // A type with no matching default comes back unchanged, and createBean then fails on it
        // and gives null.
        return cls;
    }

    /**
     * 按类名加载类，再取得可实例化的类。
     * 
     * @param className
     *            类名
     * @return 可实例化的类，无法加载时为null
     */
    public static Class getDefaultImplementClass(String className) {
        try {
            return getDefaultImplementClass(Class.forName(className));
        } catch (Exception e) {
            BeanUtils.LOGGER.error("Load Class Error: " + className, e);
            // A class that cannot be loaded is logged and gives null.
            return null;
        }
    }

    /**
     * 通过无参构造方法创建对象。
     * 
     * @param cls
     *            类
     * @return 新对象，无法创建时为null
     */
    public static Object createBean(Class cls) {
        try {
            // The declared no-arg constructor is looked up and made accessible, so a private or
            // package-level one also works. A class without one, an array, or an interface gives
            // null.
            Constructor constructor = cls.getDeclaredConstructor(new Class[0]);
            constructor.setAccessible(true);
            return constructor.newInstance(new Object[0]);
        } catch (Exception e) {
            BeanUtils.LOGGER.error("Create Bean Error: " + cls, e);
            return null;
        }
    }

    /**
     * 创建指定类型或其默认实现类的空集合。
     * 
     * @param cls
     *            集合类型
     * @return 空集合，无法创建时为null
     */
    public static Collection createCollectionInstance(Class cls) {
        Object obj = createBean(getDefaultImplementClass(cls));
        // null is returned when the chosen type is not a Collection, for example when a Map type
        // is passed.
        return obj instanceof Collection ? (Collection) obj : null;
    }

    /**
     * 创建指定类型或其默认实现类的空Map。
     * 
     * @param cls
     *            Map类型
     * @return 空Map，无法创建时为null
     */
    public static Map createMapInstance(Class cls) {
        Object obj = createBean(getDefaultImplementClass(cls));
        // null is returned when the chosen type is not a Map.
        return obj instanceof Map ? (Map) obj : null;
    }
}
