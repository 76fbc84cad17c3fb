package com.cyvorio.rc.base.bean;

public class DiscountBean {

    public int price;
    /**
     * label and subtitle start as empty strings rather than null.
     */
    public String label = "";
    public String subtitle = "";
    public int count;
}
