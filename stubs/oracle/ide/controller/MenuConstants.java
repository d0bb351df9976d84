/*
 * Stand-in for the host IDE's oracle.ide.controller.MenuConstants: menu
 * weights and the step between two neighbouring weights.
 */
package oracle.ide.controller;

public final class MenuConstants
{
  private MenuConstants()
  {
  }

  public static float increment(float weight)
  {
    return weight + 0.01f;
  }
}
