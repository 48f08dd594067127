/*
 * Holds one order record with every value kept as a string. WoodOrders fills the customer, phone,
 * type and date of a new order header. WoodOrderBlock and WoodOrderLog each fill one line item
 * with measurements, rate and rounded totals, then pass it to OrderStore. WoodOrderAdapter reads
 * the date, type, customer and totals back for list rows. No setter checks or converts its
 * argument, so numbers stay text from input to store.
 */
package wood.orders;

import app.helpers.AppHelper;

public class WoodOrder {
    /**
     * Set by WoodOrders from the trimmed name, which it requires to be non-empty.
     */
    private String customerName;
    /**
     * Trimmed text that WoodOrders accepts only when it is empty or at least four characters long.
     */
    private String phone;
    private String tableId;
    /**
     * For items, the id of the order they belong to; WoodOrderAdapter hands it to ViewOrderWebView
     * when a row is tapped.
     */
    private String orderId;
    /**
     * Holds "BLOCK" or "LOG" from the radio choice in WoodOrders; the item screens copy their
     * inherited type into each item.
     */
    private String orderType;
    /**
     * The spinner's wood name, or "NA" when no wood was selected at save time.
     */
    private String woodType;
    /**
     * Measurement text made by String.valueOf of a double, e.g. "12.0". Block items set length,
     * width and thickness, log items set length and girth, and the rest keep "0".
     */
    private String length;
    private String width;
    private String thickness;
    private String girth;
    /**
     * Whole-number text; the item screens save only counts above zero.
     */
    private String pieces;
    /**
     * The rate used for the item's amount, as String.valueOf of a double.
     */
    private String rate;
    /**
     * Text from FOUR_DECIMAL_FORMAT for block items and from THREE_DECIMAL_FORMAT for log items.
     */
    private String totalCubic;
    /**
     * Text from TWO_DECIMAL_FORMAT of the rate times the rounded cubic total.
     */
    private String totalAmount;
    /**
     * WoodOrders writes this as "dd-MM-yyyy HH:mm:ss" in Locale.US, and WoodOrderAdapter parses
     * that same pattern, so a change to the format must be made in both places.
     */
    private String orderDate;
    private String discount;
    private String otherCharges;
    private String grandTotal;
    private String tax1Name;
    private String tax1;
    private String tax2Name;
    private String tax2;
    private String tax1Total;
    private String tax2Total;
    private String billNumber;

    /**
     * Measurements start at "0" and money at "0.00". Only customer name, phone, table id,
     * order id, order type and wood type stay null until set. The tax names default to the labels
     * "Tax 1" and "Tax 2", and the date starts empty until WoodOrders sets it on creation.
     */
    public WoodOrder() {
        this.length   = "0";
        this.width    = "0";
        this.thickness= "0";
        this.girth    = "0";
        this.pieces   = "0";
        this.rate     = "0";
        this.totalCubic = "0";
        this.totalAmount = "0.00";
        this.orderDate = "";
        this.discount = "0.00";
        this.otherCharges = "0.00";
        this.grandTotal = "0.00";
        this.tax1Name = "Tax 1";
        this.tax1 = "0.00";
        this.tax2Name = "Tax 2";
        this.tax2 = "0.00";
        this.tax1Total  = "0.00";
        this.tax2Total  = "0.00";
        this.billNumber  = "";
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setGirth(String girth) {
        this.girth = girth;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setPieces(String pieces) {
        this.pieces = pieces;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOtherCharges(String otherCharges) {
        this.otherCharges = otherCharges;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setThickness(String thickness) {
        this.thickness = thickness;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalCubic(String totalCubic) {
        this.totalCubic = totalCubic;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setWoodType(String woodType) {
        this.woodType = woodType;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getGirth() {
        return girth;
    }

    /**
     * Grand total, other charges, discount and the two tax totals are stored exactly as given.
     * They are run through AppHelper.formatTwoDecimals only when read, while item totals and tax
     * rates are returned unchanged.
     */
    public String getGrandTotal() {
        return AppHelper.formatTwoDecimals(grandTotal);
    }

    public String getLength() {
        return length;
    }

    public String getPieces() {
        return pieces;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOtherCharges() {
        return AppHelper.formatTwoDecimals(otherCharges);
    }

    public String getPhone() {
        return phone;
    }

    public String getRate() {
        return rate;
    }

    public String getTableId() {
        return tableId;
    }

    public String getThickness() {
        return thickness;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalCubic() {
        return totalCubic;
    }

    public String getWidth() {
        return width;
    }

    public String getWoodType() {
        return woodType;
    }

    public String getDiscount() {
        return AppHelper.formatTwoDecimals(discount);
    }

    public String getTax1() {
        return tax1;
    }

    public void setTax1(String tax1) {
        this.tax1 = tax1;
    }

    public String getTax1Total() {
        return AppHelper.formatTwoDecimals(tax1Total);
    }

    public void setTax1Total(String tax1Total) {
        this.tax1Total = tax1Total;
    }

    public String getTax2() {
        return tax2;
    }

    public void setTax2(String tax2) {
        this.tax2 = tax2;
    }

    public String getTax2Total() {
        return AppHelper.formatTwoDecimals(tax2Total);
    }

    public void setTax2Total(String tax2Total) {
        this.tax2Total = tax2Total;
    }

    public String getTax1Name() {
        return tax1Name;
    }

    public void setTax1Name(String tax1Name) {
        this.tax1Name = tax1Name;
    }

    public String getTax2Name() {
        return tax2Name;
    }

    public void setTax2Name(String tax2Name) {
        this.tax2Name = tax2Name;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }
}
