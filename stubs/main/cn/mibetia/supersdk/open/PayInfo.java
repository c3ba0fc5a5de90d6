/*
 * Stand-in for the Super SDK (cn.mibetia.supersdk.open), its sign-in and billing services: not the
 * SDK. Only the members the game calls.
 */
package cn.mibetia.supersdk.open;

public class PayInfo {
    private int price;
    private String serverId;
    private int productNumber;
    private String productName;
    private String customInfo;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCutsomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    @Override
    public String toString() {
        return "price=" + price + " serverId=" + serverId + " productNumber=" + productNumber
                + " productName=" + productName + " customInfo=" + customInfo;
    }
}
