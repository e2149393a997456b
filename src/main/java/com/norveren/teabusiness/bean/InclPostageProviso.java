/*
 * Holds one region's freight terms: the region name, the fee and the free-shipping piece count.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 运费模板中指定地区的运费条款。
 */
public class InclPostageProviso implements Serializable {
    private String regionName;
    private int postage;//满多少件包邮，0 为不包邮
    private BigDecimal pieceno;//运费

    public String getRegionName() {
        return regionName;
    }

    public int getPostage() {
        return postage;
    }

    public BigDecimal getPieceno() {
        return pieceno;
    }
}
