// Stand-in for the game SDK's order: the fields the game sets.
package com.mellevia.sdk.moduel.pay;

public class GameMoneyInfo {
    public String gameOrderNo;
    public String gamePayExtra;
    public float money;
    public String roleId;
    public String productId;
    public String productName;
}
