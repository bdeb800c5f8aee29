/*
 * Key naming a class member by declaring class, name and signature, with its hash computed once at
 * construction. The volatile e field can hold a resolved Member for the key.
 */
package com.unity3d.player;

import java.lang.reflect.Member;

final class A {

    private final int d;
    private final Class a;
    private final String b;
    private final String c;
    public volatile Member e;

    A(final Class declaringClass, final String name, final String signature) {
        this.a = declaringClass;
        this.b = name;
        this.c = signature;
        // Int arithmetic wraps on overflow. 527 is 17*31, so this is the usual 17/31
        // field-combining pattern over class, name and signature.
        this.d = (((declaringClass.hashCode() + 527) * 31 + name.hashCode()) * 31 + signature.hashCode());
    }

    static int a(A memberKey) {
        return memberKey.d;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof A) {
            final A memberKey = (A) o;
            // Checking the cached hash first rejects most unequal keys before the string and class
            // comparisons.
            return this.d == memberKey.d && this.c.equals(memberKey.c) && this.b.equals(memberKey.b) && this.a.equals(memberKey.a);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return d;
    }
}
