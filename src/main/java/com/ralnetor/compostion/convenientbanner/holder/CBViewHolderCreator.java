/*
 * ConvenientBanner calls this once for each page it instantiates.
 */
package com.ralnetor.compostion.convenientbanner.holder;

/**
 * 创建每一页的 Holder
 */
public interface CBViewHolderCreator<H extends Holder> {

    H createHolder();
}
