/*
 * Stand-in for the host IDE's
 * oracle.bali.xml.dom.position.DomPositionFactory.
 */
package oracle.bali.xml.dom.position;

import org.w3c.dom.Node;

public final class DomPositionFactory
{
  private DomPositionFactory()
  {
  }

  /** Inside an element or the document, after any other node. */
  public static DomPosition createInsideOrAfterPosition(Node node)
  {
    short type = node.getNodeType();
    return type == Node.ELEMENT_NODE || type == Node.DOCUMENT_NODE ? createInsidePosition(node)
                                                                 : createAfterPosition(node);
  }

  public static DomPosition createInsidePosition(Node node)
  {
    return new DomPosition(node, DomPosition.INSIDE);
  }

  public static DomPosition createBeforePosition(Node node)
  {
    return new DomPosition(node, DomPosition.BEFORE);
  }

  public static DomPosition createAfterPosition(Node node)
  {
    return new DomPosition(node, DomPosition.AFTER);
  }
}
