package com.cyvorio.rc.base.bean;

public class DiscountBean {

    public int price;
    /**
     * itemName and name start as empty strings rather than null.
     */
    public String itemName = "";
    public String name = "";
    public int count;
    /**
     * 1 price, 2 and 4 a discount taken off, 3 free
     */
    public int type;
}
