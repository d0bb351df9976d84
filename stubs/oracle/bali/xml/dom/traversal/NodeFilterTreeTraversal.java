/*
 * Stand-in for the host IDE's
 * oracle.bali.xml.dom.traversal.NodeFilterTreeTraversal: a traversal
 * narrowed by a whatToShow mask and a NodeFilter.
 */
package oracle.bali.xml.dom.traversal;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

public class NodeFilterTreeTraversal extends TreeTraversal
{
  public NodeFilterTreeTraversal(TreeTraversal base, int whatToShow, NodeFilter filter)
  {
    m_Base = base;
    m_WhatToShow = whatToShow;
    m_Filter = filter;
  }

  public short acceptNode(Node node)
  {
    short answer = m_Base.acceptNode(node);
    if (answer != NodeFilter.FILTER_ACCEPT)
      return answer;
    if ((m_WhatToShow & (1 << (node.getNodeType() - 1))) == 0)
      return NodeFilter.FILTER_SKIP;
    return m_Filter.acceptNode(node);
  }

  private final TreeTraversal m_Base;
  private final int m_WhatToShow;
  private final NodeFilter m_Filter;
}
