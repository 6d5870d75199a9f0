// Stand-in for DataFixerUpper's DynamicOps (not its code): a data format; JSON (JsonOps) is the only one here.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
