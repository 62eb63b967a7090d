/*
 * Dagger Factory that supplies the instance held by a WeakHolder; once the weak reference is
 * cleared, get throws NullPointerException through Preconditions.checkNotNull.
 */
package base.holder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WeakHolderFactory
  implements Factory<com.wangjiegulu.a.a.d.a>
{
  private final WeakHolder module;
  
  public WeakHolderFactory(WeakHolder module)
  {
    // The check runs only when assertions are enabled; otherwise a null module is stored and get
    // fails with NullPointerException.
    assert module != null;
    this.module = module;
  }
  
  public static Factory<com.wangjiegulu.a.a.d.a> create(WeakHolder module)
  {
    return new WeakHolderFactory(module);
  }
  
  @Override
  public com.wangjiegulu.a.a.d.a get()
  {
    return Preconditions.checkNotNull(this.module.get(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
