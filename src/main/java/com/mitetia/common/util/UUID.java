package com.mitetia.common.util;

/**
 * <pre>
 * 名称:<b>UUID</b>
 *
 * 说明:生成唯一标识串的公共方法类，用作电文的交易标识。
 * </pre>
 *
 */
public class UUID {

    /**
     * 私有类默认构造方法，无属性成员，无法构建实列
     */
    private UUID() {
    }

    /**
     * 生成新的唯一标识串，每次调用都不相同。
     * 
     * @return 唯一标识串
     */
    public static String getUUID() {
        // A random version 4 UUID as 36 characters including hyphens.
        return java.util.UUID.randomUUID().toString();
    }
}
