/*
 * Stand-in for the host IDE's oracle.ide.controller.ContextMenuListener.
 */
package oracle.ide.controller;

import oracle.ide.Context;

public interface ContextMenuListener
{
  /** The menu is about to show; listeners add their items here. */
  public void menuWillShow(ContextMenu contextMenu);

  public void menuWillHide(ContextMenu contextMenu);

  public boolean handleDefaultAction(Context context);
}
