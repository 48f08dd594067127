package wood.orders;

import app.helpers.AppHelper;

/**
 * One order or one order item held as plain strings. Numbers are kept as text and are formatted by
 * whoever sets them.
 */
public class WoodOrder {
    private String customerName;
    private String phone;
    private String receiptNo;
    private String orderId;
    private String orderType;
    private String woodType;
    private String length;
    private String width;
    private String thickness;
    private String girth;
    private String pieces;
    private String rate;
    private String totalCubic;
    private String totalAmount;
    private String orderDate;
    private String discount;
    private String advance;
    private String balance;
    private String tax1Name;
    private String tax1Amount;
    private String tax2Name;
    private String tax2Amount;
    private String paidAmount;
    private String dueAmount;
    private String note;

    /**
     * Measurements start at "0" and money at "0.00". Only customer name, phone, receipt number,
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
        this.advance = "0.00";
        this.balance = "0.00";
        this.tax1Name = "Tax 1";
        this.tax1Amount = "0.00";
        this.tax2Name = "Tax 2";
        this.tax2Amount = "0.00";
        this.paidAmount  = "0.00";
        this.dueAmount  = "0.00";
        this.note  = "";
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

    public void setBalance(String balance) {
        this.balance = balance;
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

    public void setAdvance(String advance) {
        this.advance = advance;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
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
     * Balance, advance, discount, paid and due are stored exactly as given. They are run through
     * AppHelper.formatTwoDecimals only when read, while totals and tax amounts are returned
     * unchanged.
     */
    public String getBalance() {
        return AppHelper.formatTwoDecimals(balance);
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

    public String getAdvance() {
        return AppHelper.formatTwoDecimals(advance);
    }

    public String getPhone() {
        return phone;
    }

    public String getRate() {
        return rate;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getThickness() {
        return thickness;
    }

    /**
     * The item screens set this through TWO_DECIMAL_FORMAT; an order that is never given items
     * keeps "0.00".
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * Set through FOUR_DECIMAL_FORMAT by the block screen and THREE_DECIMAL_FORMAT by the log
     * screen; left unset it stays "0".
     */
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

    public String getTax1Amount() {
        return tax1Amount;
    }

    public void setTax1Amount(String tax1Amount) {
        this.tax1Amount = tax1Amount;
    }

    public String getPaidAmount() {
        return AppHelper.formatTwoDecimals(paidAmount);
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getTax2Amount() {
        return tax2Amount;
    }

    public void setTax2Amount(String tax2Amount) {
        this.tax2Amount = tax2Amount;
    }

    public String getDueAmount() {
        return AppHelper.formatTwoDecimals(dueAmount);
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
