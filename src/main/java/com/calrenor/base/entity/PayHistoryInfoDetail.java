package com.calrenor.base.entity;

/**
 * One order of the pay history; JsonObjectMapper fills it through the setters, named after the
 * JSON keys of the order list.
 */
public class PayHistoryInfoDetail {

    /**
     * Every field is a String, amounts and times included; callers parse them where needed.
     */
    public String local_order_id;
    public String store_trade_no;
    public String currency;
    public String amount;
    /** "10002" when paid. */
    public String status;
    public String pay_way;
    public String game_coins;
    public String rewards;
    /** Seconds since the epoch. */
    public String place_time;

    /**
     * Each setter name keeps the JSON key's spelling with underscores. JsonObjectMapper fills
     * fields by these names, so a renamed setter leaves its field null.
     */
    public void setLocal_order_id(String value) { local_order_id = value; }

    public void setStore_trade_no(String value) { store_trade_no = value; }

    public void setCurrency(String value) { currency = value; }

    public void setAmount(String value) { amount = value; }

    public void setStatus(String value) { status = value; }

    public void setPay_way(String value) { pay_way = value; }

    public void setGame_coins(String value) { game_coins = value; }

    public void setRewards(String value) { rewards = value; }

    public void setPlace_time(String value) { place_time = value; }
}
