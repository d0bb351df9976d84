/*
 * Stand-in for the host IDE's oracle.javatools.resource.CompareResource:
 * only the class that the library loads the host's images through.
 */
package oracle.javatools.resource;

public final class CompareResource
{
  private CompareResource()
  {
  }
}
