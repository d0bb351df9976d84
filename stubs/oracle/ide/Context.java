/*
 * Stand-in for the host IDE's oracle.ide.Context: what an IDE action or menu
 * is invoked on, here the mouse event that invokes it.
 */
package oracle.ide;

import java.awt.event.MouseEvent;

public class Context
{
  public MouseEvent getEvent()
  {
    return m_Event;
  }

  public void setEvent(MouseEvent event)
  {
    m_Event = event;
  }

  private MouseEvent m_Event;
}
