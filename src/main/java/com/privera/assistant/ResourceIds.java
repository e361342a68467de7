/*
 * Holds one public static array of five fixed int constants.
 */
package com.privera.assistant;

public final class ResourceIds {
    public static final int[] resourceIds = new int[]{
            2130903579, 2130903726,
            2130903727, 2130903728,
            2130903729
    };
}
