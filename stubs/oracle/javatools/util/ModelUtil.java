/*
 * Stand-in for the host IDE's oracle.javatools.util.ModelUtil: null-safe
 * comparisons.
 */
package oracle.javatools.util;

import java.util.Objects;

public final class ModelUtil
{
  private ModelUtil()
  {
  }

  public static boolean areEqual(Object first, Object second)
  {
    return Objects.equals(first, second);
  }

  public static boolean areDifferent(Object first, Object second)
  {
    return !areEqual(first, second);
  }
}
