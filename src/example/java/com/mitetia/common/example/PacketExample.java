package com.mitetia.common.example;

import java.util.Date;

import com.mitetia.common.packet.PHead;
import com.mitetia.common.packet.PNode;
import com.mitetia.common.packet.Packet;
import com.mitetia.common.util.DateTimeUtils;

/**
 * A caller of the library: builds a packet, prints its XML, reads values back by path and turns
 * the body back into a bean.
 */
public class PacketExample {

    /** The bean put into the body; public so that the library can load it by its voclass name. */
    public static class Customer {
        private String name;
        private int age;
        private Date since;

        public String toString() {
            return "Customer[name=" + name + ", age=" + age + ", since=" + DateTimeUtils.formatDate(since) + "]";
        }
    }

    public static void main(String[] args) {
        Packet packet = new Packet();
        PHead head = packet.getHead();
        head.setSender("shop");
        head.getService().setAction("customer.save");
        head.getUser().setUserId("u001");

        Customer customer = new Customer();
        customer.name = "Li Lei";
        customer.age = 30;
        customer.since = DateTimeUtils.parseDate("2008-04-13 18:22:11");
        // addObject puts the bean into the body as an item group that carries the bean's class
        // name in its voclass attribute. The voclass line below reads that attribute back.
        packet.addObject(customer);

        System.out.println(packet);
        // A path that ends on one node gives the PNode, hence the cast. A path ending in an
        // attribute such as @voclass gives the text itself.
        System.out.println("sender: " + ((PNode) packet.get("head/sender")).getValue());
        System.out.println("voclass: " + packet.get("body/item/@voclass"));
        // The bean is rebuilt from the class named in voclass, so Customer needs a no-argument
        // constructor.
        System.out.println("bean: " + packet.getAsObject(Customer.class));
    }
}
