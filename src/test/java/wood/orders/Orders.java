/*
 * Seeds orders straight into the app's OrderStore for screen tests: add writes one header, then
 * one item row per triple of values, and returns the new order's id.
 */
package wood.orders;

import app.db.OrderStore;
import org.robolectric.RuntimeEnvironment;

/** Seeds orders through the app's store. */
final class Orders {
    static OrderStore store() {
        return new OrderStore(RuntimeEnvironment.getApplication());
    }

    /** A header dated "dd-MM-yyyy HH:mm:ss" with items given as pieces/cubic/amount triples. */
    static String add(String customer, String type, String date, String... items) {
        WoodOrder o = new WoodOrder();
        o.setCustomerName(customer);
        // Every seeded order gets phone 98765, which the bill tests look for.
        o.setPhone("98765");
        o.setOrderType(type);
        o.setOrderDate(date);
        store().insertOrder(o);
        String id = store().getLastOrderId();
        // No item values give a header with no items; a count not divisible by 3 throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < items.length; i += 3) {
            WoodOrder it = new WoodOrder();
            it.setOrderId(id);
            it.setOrderType(type);
            it.setWoodType("Teak");
            it.setLength("10");
            it.setGirth("30");
            it.setWidth("6");
            it.setThickness("4");
            it.setRate("500");
            it.setPieces(items[i]);
            it.setTotalCubic(items[i + 1]);
            // The amount is stored as given, not worked out from rate, pieces or cubic.
            it.setTotalAmount(items[i + 2]);
            store().saveOrderItem(it, true);
        }
        return id;
    }

}
