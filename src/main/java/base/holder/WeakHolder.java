/*
 * Holds an instance of type a through a WeakReference, so get returns null once that instance has
 * been garbage collected.
 */
package base.holder;

import java.lang.ref.WeakReference;

public class WeakHolder {
    private WeakReference<com.wangjiegulu.a.a.d.a> reference;

    public WeakHolder(com.wangjiegulu.a.a.d.a instance) {
        this.reference = new WeakReference<>(instance);
    }

    public com.wangjiegulu.a.a.d.a get() {
        return this.reference == null ? null : this.reference.get();
    }
}
