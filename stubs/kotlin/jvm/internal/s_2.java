// Stand-in for the runtime's object reference box: one mutable field.
package kotlin.jvm.internal;

/** Holds one value that a lambda can read and replace. */
public final class s_2 {
    public Object a;
}
