package kotlin6.collections.unsigned;

import kotlin6.Metadata;

@Metadata(d1 = {"kotlin6/collections/unsigned/UArraysKt___UArraysJvmKt", "kotlin6/collections/unsigned/UArraysKt___UArraysKt"}, k = 4, mv = {1, 7, 1}, pn = "kotlin6.collections", xi = 49)
public final class UArraysKt extends UArraysKt___UArraysKt {
    // The private constructor keeps this facade class from being instantiated.
    private UArraysKt() {
        super();
    }
}
