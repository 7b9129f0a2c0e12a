/*
 * Converts between strings and Date values. The one-argument parseDate picks a pattern by the
 * trimmed length of the input, and the one-argument formatDate picks one by the runtime Date
 * subtype. The two-argument variants build a new SimpleDateFormat for each call instead. Parse
 * failures are logged and yield null rather than an exception.
 */
package com.mitetia.common.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 名称:<b>DateTimeUtils</b>
 *
 * 说明:日期相关操作的公共方法类。
 * 
 * 处理过程:
 *  日期即 Date 接口类，包括java.sql.Timestamp、java.sql.Date、java.sql.Time等日期类
 *  时间即 java.sql.Time 类
 *  日期时间即 java.sql.Timestamp 类
 *  日期串即 YYYY-MM-DD 格式的字符串
 *  日期时间串即 YYYY-MM-DD HH:MM:SS 格式的字符串
 *  时间串即 HH:MM:SS 格式的字符串
 * </pre>
 *
 */
public class DateTimeUtils {

    /**
     * Records parse failures; callers only see a null result.
     */
    private final static Logger LOGGER = Logger.getLogger(DateTimeUtils.class);

    // The formatters below are shared, so parseDate(String) and formatDate(Date) are synchronized.
    /** 日期格式YYYY-MM-DD */
    private static SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

    /** 日期时间格式YYYY-MM-DD HH:mm:ss */
    private static SimpleDateFormat FORMAT_DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** 时间格式HH:mm:ss */
    private static SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm:ss");

    /** 日期格式YYYYMMDD */
    private static SimpleDateFormat FORMAT_SHORTDATE = new SimpleDateFormat("yyyyMMdd");

    /** 年月格式YYYYMM */
    private static SimpleDateFormat FORMAT_YYYYMM = new SimpleDateFormat("yyyyMM");

    /** 自动识别格式 */
    private static SimpleDateFormat FORMAT_DEFAULT = new SimpleDateFormat();

    
    /**
     * 私有类默认构造方法，无属性成员，无法构建实列
     */
    private DateTimeUtils() {
    }

    /**
     * 将指定字符串转化为日期。
     * 
     * @param date
     *            日期字符串。
     * @param format
     *            日期样式
     * @return 转换后的日期值
     */
    public static Date parseDate(String date, String format) {
        // A null or blank input returns null without logging.
        if (date == null || date.trim().equals(""))
            return null;

        // Built outside the try, so an invalid pattern throws to the caller; only parse errors are
        // caught and turned into null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            return simpleDateFormat.parse(date);
        } catch (Exception e) {
            DateTimeUtils.LOGGER.error("Parse Date Error.",e);
            return null;
        }
    }

    /**
     * 将指定字符串转化为日期，按长度识别YYYYMM，YYYYMMDD，YYYY-MM-DD，YYYY-MM-DD hh:mm:ss
     * 格式的字符串，分隔符也可以是/或.，其余长度按Timestamp格式解析，失败时再尝试默认格式。
     * 
     * @param date
     *            日期字符串。
     * @return 转换后的日期值
     */
    public static synchronized Date parseDate(String date) {
        if (date == null || date.trim().equals(""))
            return null;

        date = date.trim();
        // The length is taken after trimming and before the replacements, which keep the length
        // unchanged. A string shaped like yyyy/MM/dd is 10 characters long, becomes yyyy-MM-dd and
        // goes to FORMAT_DATE.
        int dateLen = date.length();
        date = date.replaceAll("/", "-");
        // Dots are kept from 20 characters up so the fractional seconds of a Timestamp string
        // survive; shorter strings may use dots as date separators.
        if (dateLen < 20) {
            date = date.replace('.', '-');
        }

        try {
            if(dateLen == 6){
            	return DateTimeUtils.FORMAT_YYYYMM.parse(date);
            }
            
            if (dateLen == 8)
                return DateTimeUtils.FORMAT_SHORTDATE.parse(date);
            else if (dateLen == 10)
                return DateTimeUtils.FORMAT_DATE.parse(date);
            else if (dateLen == 19)
                return DateTimeUtils.FORMAT_DATETIME.parse(date);
            else
                return Timestamp.valueOf(date);
        } catch (Exception e) {
            DateTimeUtils.LOGGER.error("Parse Date Error.", e);
            // The fallbacks are the locale default pattern, then the Date(String) constructor, and
            // finally null; only the first and last failures are logged.
            try {
                return DateTimeUtils.FORMAT_DEFAULT.parse(date);
            } catch (Exception e1) {
                try {
                    return new Date(date);
                } catch (Exception e2) {
                    DateTimeUtils.LOGGER.error("Parse Date Error.", e2);
                    return null;
                }
            }
        }
    }

    /**
     * 将Data对象格式化为指定格式字符串。
     * 
     * @param date
     *            日期对象。
     * @return 转换后的日期字符串。
     */
    public static synchronized String formatDate(Date date) {
        // A null date formats as an empty string, not null.
        if (date == null)
            return "";

        // The java.sql subclasses get their matching pattern, and a plain java.util.Date gets the
        // date-time pattern.
        if (date instanceof java.sql.Timestamp)
            return DateTimeUtils.FORMAT_DATETIME.format(date);
        else if (date instanceof java.sql.Date)
            return DateTimeUtils.FORMAT_DATE.format(date);
        else if (date instanceof java.sql.Time)
            return DateTimeUtils.FORMAT_TIME.format(date);
        else
            return DateTimeUtils.FORMAT_DATETIME.format(date);
    }

    /**
     * 将Data对象格式化为指定格式字符串。
     * 
     * @param date
     *            日期对象。
     * @param format
     *            日期样式。
     * @return 转换后的日期字符串。
     */
    public static String formatDate(Date date, String format) {
        if (date == null)
            return "";

        // An invalid pattern is caught here, and the date falls back to Date.toString output.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            return date.toString();
        }
    }
}
