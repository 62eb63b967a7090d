/*
 * Dagger factory that supplies the a instance held by a WeakReferenceHolder, reading the weak
 * reference again on each get call.
 */
package base.holder;

import com.wangjiegulu.a.a.d.a;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProviderFactory implements Factory<a> {
    private final WeakReferenceHolder delegate;

    public ProviderFactory(WeakReferenceHolder delegate) {
        assert delegate != null;
        this.delegate = delegate;
    }

    @Override
    public a get() {
        return provide();
    }

    public a provide() {
        // Once the referent is collected, provide throws NullPointerException instead of returning
        // null.
        return Preconditions.checkNotNull(delegate.getReference(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<a> create(WeakReferenceHolder module) {
        return new ProviderFactory(module);
    }

}
