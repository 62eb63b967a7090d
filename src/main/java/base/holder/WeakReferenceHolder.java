/*
 * Holds an a instance only weakly, so getReference returns null after the garbage collector clears
 * it.
 */
package base.holder;

import com.wangjiegulu.a.a.d.a;

import java.lang.ref.WeakReference;

public class WeakReferenceHolder {

    private WeakReference<a> reference;

    public WeakReferenceHolder(a reference) {
        this.reference = new WeakReference<a>(reference);
    }

    public a getReference() {
        return reference == null ? null : reference.get();
    }
}
