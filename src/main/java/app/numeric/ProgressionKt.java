/*
 * Finds the last element that a stepped int range really reaches, so a loop from start to end by
 * step can stop on it exactly.
 */
package app.numeric;

public final class ProgressionKt {
  public static final int getProgressionLastElement(int start, int end, int step) {
    if (step > 0) {
      // With start 0, end 10 and step 3, (10 mod 3) minus (0 mod 3) is 1, so end becomes 9 and the
      // range is 0, 3, 6, 9.
      if (start < end)
        end -= differenceModulo(end, start, step);
    } else if (step < 0) {
      // Going down, start 10, end 0 and step -3 give a difference of 1, so end rises to 1 and the
      // range is 10, 7, 4, 1.
      if (start > end)
        end += differenceModulo(start, end, -step);
    } else {
      throw new IllegalArgumentException("Step is zero.");
    }
    return end;
  }

  private static final int differenceModulo(int a, int b, int modulus) {
    return mod(mod(a, modulus) - mod(b, modulus), modulus);
  }

  // Non-negative remainder of a divided by modulus.
  private static final int mod(int a, int modulus) {
    a %= modulus;
    // Java's % keeps the dividend's sign, so -7 % 3 is -1, which is lifted here to 2.
    return (a >= 0) ? a : (a + modulus);
  }
}
