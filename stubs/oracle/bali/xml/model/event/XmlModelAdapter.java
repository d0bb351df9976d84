/*
 * Stand-in for the host IDE's oracle.bali.xml.model.event.XmlModelAdapter:
 * a model listener that does nothing unless overridden.
 */
package oracle.bali.xml.model.event;

import oracle.bali.xml.model.XmlModelEvent;

public class XmlModelAdapter
{
  /** A committed transaction changed the model. */
  public void modelChanged(XmlModelEvent event)
  {
  }

  /** A committed transaction changed nothing. */
  public void noChange(XmlModelEvent event)
  {
  }
}
