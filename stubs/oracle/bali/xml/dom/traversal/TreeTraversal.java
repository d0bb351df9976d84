/*
 * Stand-in for the host IDE's oracle.bali.xml.dom.traversal.TreeTraversal:
 * decides, as a NodeFilter answer, how a walk treats each node. This one
 * accepts every node.
 */
package oracle.bali.xml.dom.traversal;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

public class TreeTraversal
{
  public short acceptNode(Node node)
  {
    return NodeFilter.FILTER_ACCEPT;
  }
}
