/*
 * Stand-in for the host IDE's oracle.bali.xml.model.XmlView: the model a gui
 * shows.
 */
package oracle.bali.xml.model;

import org.w3c.dom.Document;

public class XmlView extends AbstractModel
{
  public XmlView(Document document, XmlContext context)
  {
    super(document, context);
  }
}
