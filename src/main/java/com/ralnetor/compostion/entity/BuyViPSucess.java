package com.ralnetor.compostion.entity;

/**
 * 恭喜你成为了VIP
 */
public class BuyViPSucess {
}
