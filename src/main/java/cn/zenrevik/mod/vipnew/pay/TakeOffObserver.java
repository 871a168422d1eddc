/*
 * Callbacks for an operation's start, its success with a list, or failure.
 */
package cn.zenrevik.mod.vipnew.pay;

import java.util.List;

public abstract interface TakeOffObserver
{
  public abstract void onStart();

  public abstract void onSuccess( List list);

  public abstract void onFail();
}
