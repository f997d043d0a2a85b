/*
 * Holds a fixed table of three attribute resource ids.
 */
package com.valledor.clock;

/**
 * 属性资源ids
 */
public final class AttrIds {
    public static final int[] attrIds = new int[]{
            2130903399,
            2130903400,
            2130903401,
    };
}
