/*
 * Tests round trips of beans through packet groups: addObject and setObject write, and getAsObject
 * and populateObjectWithNodeValues read back. Part holds simple fields. Order adds a static field,
 * a list, a nested bean, an array and a map. PropertyBean implements IBeanPropertyAccessor over
 * its own map.
 */
package com.mitetia.common.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.mitetia.common.util.DateTimeUtils;
import com.mitetia.common.util.IBeanPropertyAccessor;

/**
 * Objects into packet groups and back, through BeanUtils.
 */
public class PacketObjectTest {

    /**
     * The public no-arg constructor is what lets the library re-create a Part when reading. The
     * two-argument constructor only builds test data.
     */
    public static class Part {
        private String code;
        private int qty;
        private BigDecimal price;
        private Date made;

        public Part() {
        }

        Part(String code, int qty) {
            this.code = code;
            this.qty = qty;
        }
    }

    public static class Order {
        /**
         * Static, so it must not appear in the written item.
         */
        private static String ignored = "static";
        private String name;
        private int count;
        private Date created;
        private List tags;
        private Part main;
        private Part[] parts;
        private Map partsByCode;
    }

    public static class PropertyBean implements IBeanPropertyAccessor {
        /**
         * getAllProperties returns this map itself, and its insertion order decides the order of
         * the written nodes.
         */
        private Map properties = new LinkedHashMap();

        public void setProperty(String name, Object value) {
            properties.put(name, value);
        }

        public Object getProperty(String name) {
            return properties.get(name);
        }

        public Map getAllProperties() {
            return properties;
        }
    }

    /**
     * The item carries the bean's class name as voclass and the list's element type as itemclass.
     * The final assertion reads back with a null class, relying on voclass alone.
     */
    @Test
    public void nestedObjectGoesInDeepAndComesBack() {
        Order order = new Order();
        order.name = "o1";
        order.count = 3;
        order.created = DateTimeUtils.parseDate("2008-04-13 18:22:11");
        order.tags = new ArrayList(Arrays.asList(new String[] { "a", "b" }));
        order.main = new Part("m", 1);
        order.parts = new Part[] { new Part("p1", 2), new Part("p2", 4) };
        order.partsByCode = new LinkedHashMap();
        order.partsByCode.put("k", new Part("p3", 5));

        Packet packet = new Packet();
        packet.addObject(order);
        PGroup item = packet.getBody().getGroup("item");
        assertEquals(Order.class.getName(), item.getAttribute("voclass"));
        assertEquals("java.lang.String", item.getGroup("tags").getAttribute("itemclass"));
        assertNull(item.getNode("ignored"));

        Order back = (Order) packet.getAsObject(Order.class);
        assertEquals("o1", back.name);
        assertEquals(3, back.count);
        assertEquals(order.created, back.created);
        assertEquals(order.tags, back.tags);
        assertEquals("m", back.main.code);
        assertEquals(2, back.parts.length);
        assertEquals("p2", back.parts[1].code);
        assertEquals(4, back.parts[1].qty);
        assertEquals(5, ((Part) back.partsByCode.get("k")).qty);
        assertEquals("o1", ((Order) item.getAsObject(null)).name);
    }

    /**
     * Only beans survive the flat forms. The list of Part, String, Part comes back with two
     * elements, and the array with a Part, null and a String gives one Part. The map's String
     * value is dropped, and reading a bean packet as String gives null.
     */
    @Test
    public void arrayListAndMapGoInFlatAndComeBack() {
        Packet listPacket = new Packet();
        listPacket.setObject(Arrays.asList(new Object[] { new Part("a", 1), "s", new Part("b", 2) }));
        List list = (List) listPacket.getAsObject(List.class);
        assertEquals(2, list.size());
        assertEquals("b", ((Part) list.get(1)).code);

        Packet arrayPacket = new Packet();
        arrayPacket.setObject(new Object[] { new Part("c", 3), null, "s" });
        Part[] array = (Part[]) arrayPacket.getAsObject(Part[].class);
        assertEquals(1, array.length);
        assertEquals(3, array[0].qty);

        Map map = new LinkedHashMap();
        map.put("x", new Part("d", 4));
        map.put("s", "text");
        Packet mapPacket = new Packet();
        mapPacket.setObject(map);
        Map mapBack = (Map) mapPacket.getAsObject(Map.class);
        assertEquals(1, mapBack.size());
        assertEquals("d", ((Part) mapBack.get("x")).code);

        Packet beanPacket = new Packet();
        beanPacket.setObject(new Part("e", 5));
        assertEquals(5, ((Part) beanPacket.getAsObject(Part.class)).qty);
        assertNull(beanPacket.getAsObject(String.class));
    }

    /**
     * BigDecimal.equals compares scale as well, so "12.50" must come back with two decimals. The
     * "unknown" node is ignored because Part has no such field.
     */
    @Test
    public void propertyNodesPopulateBeanWithConvertedValues() {
        Part part = new Part("p", 7);
        part.price = new BigDecimal("12.50");
        part.made = DateTimeUtils.parseDate("2008-04-13 18:22:11");
        PGroup group = new Packet().getBody();
        group.addPropertyNodesWithObject(part);
        group.addPropertyNode("unknown").setValue("x");

        Part back = (Part) group.populateObjectWithNodeValues(new Part());
        assertEquals("p", back.code);
        assertEquals(7, back.qty);
        assertEquals(new BigDecimal("12.50"), back.price);
        assertEquals(part.made, back.made);
    }

    /**
     * There is no "properties" group, which shows the bean was read through getAllProperties and
     * not through its map field. "3" comes back as a String because accessor beans get values
     * unconverted.
     */
    @Test
    public void propertyAccessorBeanIsReadAndFilledWithoutReflection() {
        PropertyBean bean = new PropertyBean();
        bean.setProperty("name", "n1");
        bean.setProperty("size", "3");
        Packet packet = new Packet();
        packet.addObject(bean);
        PGroup item = packet.getBody().getGroup("item");
        assertEquals("n1", item.getNodeValue("name"));
        assertNull(item.getGroup("properties"));

        PropertyBean filled = (PropertyBean) item.populateObjectWithNodeValues(new PropertyBean());
        assertEquals("n1", filled.getProperty("name"));
        assertEquals("3", filled.getProperty("size"));
    }
}
