package kotlin6.collections.unsigned;

/**
 * Stand-in for the relocated Kotlin runtime's unsigned-array extension part that the UArraysKt
 * facade extends.
 */
public class UArraysKt___UArraysKt {
}
