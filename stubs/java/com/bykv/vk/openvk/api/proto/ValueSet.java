/*
 * Stand-in for the Pangle (CSJ) ad SDK's ValueSet (com.bykv.vk.openvk.api.proto): the arguments of
 * a Bridge call, read by position.
 */
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
    <T> T objectValue(int key, Class<T> type);

    float floatValue(int key);

    boolean booleanValue(int key);
}
