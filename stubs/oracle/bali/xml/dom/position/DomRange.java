/*
 * Stand-in for the host IDE's oracle.bali.xml.dom.position.DomRange: the
 * stretch of the document between two positions.
 */
package oracle.bali.xml.dom.position;

import oracle.bali.xml.dom.traversal.TreeTraversal;

import org.w3c.dom.Node;

public class DomRange
{
  public DomRange(DomPosition start, DomPosition end)
  {
    m_Start = start;
    m_End = end;
  }

  /** Whether the whole node lies between the start and the end. */
  public boolean isInRange(TreeTraversal traversal, Node node)
  {
    return m_Start.compare(traversal, DomPositionFactory.createBeforePosition(node)) <= 0 &&
           DomPositionFactory.createAfterPosition(node).compare(traversal, m_End) <= 0;
  }

  private final DomPosition m_Start;
  private final DomPosition m_End;
}
