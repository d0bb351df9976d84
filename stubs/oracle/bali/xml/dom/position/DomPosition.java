/*
 * Stand-in for the host IDE's oracle.bali.xml.dom.position.DomPosition: a
 * place in the DOM, inside a node (after its last child) or before or after
 * one.
 */
package oracle.bali.xml.dom.position;

import oracle.bali.xml.dom.traversal.TreeTraversal;
import oracle.bali.xml.dom.util.DomUtils;

import org.w3c.dom.Node;

public class DomPosition
{
  static final int BEFORE = 0;
  static final int INSIDE = 1;
  static final int AFTER = 2;

  DomPosition(Node target, int kind)
  {
    m_Target = target;
    m_Kind = kind;
  }

  public Node getTargetNode()
  {
    return m_Target;
  }

  /** The node itself for an inside position, its parent otherwise. */
  public Node getContainerNode()
  {
    return isInside() ? m_Target : m_Target.getParentNode();
  }

  public Node getContainerNode(TreeTraversal traversal)
  {
    return getContainerNode();
  }

  public boolean isInside()
  {
    return m_Kind == INSIDE;
  }

  public boolean isBefore()
  {
    return m_Kind == BEFORE;
  }

  public boolean isAfter()
  {
    return m_Kind == AFTER;
  }

  /** Positions in the same document can be compared. */
  public boolean isComparableTo(DomPosition other)
  {
    return other != null && documentOf(m_Target) == documentOf(other.m_Target);
  }

  /**
   * Document order: before a node, then its children, then inside it, then
   * after it.
   */
  public int compare(TreeTraversal traversal, DomPosition other)
  {
    if (m_Target == other.m_Target)
      return Integer.compare(m_Kind, other.m_Kind);
    if (DomUtils.isDescendant(traversal, other.m_Target, m_Target))
      return m_Kind == BEFORE ? -1 : 1;
    if (DomUtils.isDescendant(traversal, m_Target, other.m_Target))
      return other.m_Kind == BEFORE ? 1 : -1;
    return (m_Target.compareDocumentPosition(other.m_Target) & Node.DOCUMENT_POSITION_FOLLOWING) != 0 ? -1 : 1;
  }

  public boolean equals(Object other)
  {
    return other instanceof DomPosition && ((DomPosition)other).m_Target == m_Target &&
           ((DomPosition)other).m_Kind == m_Kind;
  }

  public int hashCode()
  {
    return m_Target.hashCode() * 3 + m_Kind;
  }

  public String toString()
  {
    return (isBefore() ? "before " : isInside() ? "inside " : "after ") + m_Target.getNodeName();
  }

  private static Node documentOf(Node node)
  {
    return node.getNodeType() == Node.DOCUMENT_NODE ? node : node.getOwnerDocument();
  }

  private final Node m_Target;
  private final int m_Kind;
}
