/*
 * Stand-in for the Pangle (CSJ) ad SDK's Bridge (com.bykv.vk.openvk.api.proto): an object the SDK
 * calls with a numeric id and a ValueSet of arguments.
 */
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
    <T> T call(int id, ValueSet values, Class<T> type);

    ValueSet values();
}
