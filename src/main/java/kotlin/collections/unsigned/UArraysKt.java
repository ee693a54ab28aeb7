/*
 * Public facade exposing the unsigned-array helpers inherited from UArraysKt___UArraysKt; the
 * private constructor blocks instantiation.
 */
package kotlin.collections.unsigned;

import kotlin.Metadata;

@Metadata(d1 = {"kotlin/collections/unsigned/UArraysKt___UArraysJvmKt", "kotlin/collections/unsigned/UArraysKt___UArraysKt"}, k = 4, mv = {1, 7, 1}, pn = "kotlin.collections", xi = 49)
public final class UArraysKt extends UArraysKt___UArraysKt {
    private UArraysKt() {
        super();
    }
}
