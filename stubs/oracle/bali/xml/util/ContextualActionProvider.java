/*
 * Stand-in for the host IDE's oracle.bali.xml.util.ContextualActionProvider:
 * supplies the actions that apply to a node.
 */
package oracle.bali.xml.util;

import java.util.List;

import javax.swing.Action;

import oracle.bali.xml.model.XmlContext;

import org.w3c.dom.Node;

public interface ContextualActionProvider
{
  public List<Action> getContextualActions(XmlContext context, Object source, Node node);
}
