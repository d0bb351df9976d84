/*
 * Stand-in for the host IDE's
 * oracle.bali.xml.dom.traversal.EntireTraversalIterator: walks a subtree in
 * document order; a skipped node's children are still walked, a rejected
 * node's are not.
 */
package oracle.bali.xml.dom.traversal;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

public class EntireTraversalIterator
{
  public EntireTraversalIterator(TreeTraversal traversal, Node root)
  {
    m_Traversal = traversal;
    collect(root);
  }

  public boolean hasNextNode()
  {
    return m_Index < m_Nodes.size();
  }

  public Node getNextNode()
  {
    return m_Nodes.get(m_Index++);
  }

  private void collect(Node node)
  {
    short answer = m_Traversal.acceptNode(node);
    if (answer == NodeFilter.FILTER_REJECT)
      return;
    if (answer == NodeFilter.FILTER_ACCEPT)
      m_Nodes.add(node);
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
      collect(child);
  }

  private final TreeTraversal m_Traversal;
  private final List<Node> m_Nodes = new ArrayList<Node>();
  private int m_Index;
}
