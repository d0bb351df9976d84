/*
 * Stand-in for the host IDE's oracle.bali.xml.model.XmlMetadataResolver:
 * names come from the node, icons are placeholder images, contextual action
 * providers are those the host registered for a kind of element.
 */
package oracle.bali.xml.model;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.util.ContextualActionProvider;
import oracle.javatools.icons.OracleIcons;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlMetadataResolver
{
  /** Elements take children; the document already has its root. */
  public boolean canAddChild(DomPosition position)
  {
    return position.getContainerNode() instanceof Element;
  }

  public String getShortDisplayName(Node node)
  {
    return node.getNodeName();
  }

  /** The name, with the id attribute where the element has one. */
  public String getMediumDisplayName(Node node)
  {
    String id = node instanceof Element ? ((Element)node).getAttribute("id") : "";
    return id.length() == 0 ? getShortDisplayName(node) : getShortDisplayName(node) + " " + id;
  }

  /** The medium name, followed by the parent element's name. */
  public String getLongDisplayName(Node node)
  {
    Node parent = node.getParentNode();
    String name = getMediumDisplayName(node);
    return parent instanceof Element ? name + " in " + getShortDisplayName(parent) : name;
  }

  public Icon getSmallIcon(Node node)
  {
    return node instanceof Element ? getSmallIcon(new XmlKey(node.getNamespaceURI(), node.getNodeName())) : null;
  }

  public Icon getSmallIcon(XmlKey key)
  {
    return OracleIcons.getIcon("element.png");
  }

  public ContextualActionProvider getContextualActionProvider(Node node)
  {
    return m_Providers.get(new XmlKey(node.getNamespaceURI(), node.getNodeName()));
  }

  /** Registers the contextual actions of a kind of element. */
  public void registerContextualActionProvider(XmlKey key, ContextualActionProvider provider)
  {
    m_Providers.put(key, provider);
  }

  private final Map<XmlKey, ContextualActionProvider> m_Providers = new HashMap<XmlKey, ContextualActionProvider>();
}
