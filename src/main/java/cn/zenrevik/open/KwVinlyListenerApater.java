/*
 * Base for KwVinlyListener adapters that keep another listener, given at construction, for
 * subclasses to reach through getDelegateListener.
 */
package cn.zenrevik.open;

public abstract class KwVinlyListenerApater<T> implements KwVinlyListener<T>
{
    private IxraVioListener delegateListener;
    
    public KwVinlyListenerApater(IxraVioListener listener)
    {
        this.delegateListener = listener;
    }
    
    protected IxraVioListener getDelegateListener()
    {
        return this.delegateListener;
    }
}
