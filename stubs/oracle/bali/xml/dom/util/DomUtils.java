/*
 * Stand-in for the host IDE's oracle.bali.xml.dom.util.DomUtils.
 */
package oracle.bali.xml.dom.util;

import oracle.bali.xml.dom.traversal.TreeTraversal;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class DomUtils
{
  private DomUtils()
  {
  }

  /** Whether node lies strictly below ancestor; an attribute lies below its element. */
  public static boolean isDescendant(TreeTraversal traversal, Node node, Node ancestor)
  {
    for (Node parent = parentOf(node); parent != null; parent = parentOf(parent))
    {
      if (parent == ancestor)
        return true;
    }
    return false;
  }

  private static Node parentOf(Node node)
  {
    return node instanceof Attr ? ((Attr)node).getOwnerElement() : node.getParentNode();
  }
}
