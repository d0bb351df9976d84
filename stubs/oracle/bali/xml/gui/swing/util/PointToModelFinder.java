/*
 * Stand-in for the host IDE's
 * oracle.bali.xml.gui.swing.util.PointToModelFinder: maps a point of a gui's
 * component to the model.
 */
package oracle.bali.xml.gui.swing.util;

import java.awt.Component;

import oracle.bali.xml.dom.position.DomPosition;

import org.w3c.dom.Node;

public interface PointToModelFinder<C extends Component>
{
  public Node getNodeAt(C component, int x, int y);

  public DomPosition getClosestPosition(C component, Node container, int x, int y);
}
