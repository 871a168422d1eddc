/*
 * Adapts a java.util.Random to Kotlin's Random. Subclasses supply the delegate, and every draw
 * forwards to it; nextBits masks a full nextInt down to the requested bit count.
 */
package app.random;

import kotlin.random.Random;

public abstract class RandomAdapter extends Random {
  @Override
  public int nextBits(int bitCount) {
    return RandomBits.mask(getDelegate().nextInt(), bitCount);
  }

  @Override
  public int nextInt() {
    return getDelegate().nextInt();
  }

  @Override
  public int nextInt(int until) {
    return getDelegate().nextInt(until);
  }

  public abstract java.util.Random getDelegate();
}
