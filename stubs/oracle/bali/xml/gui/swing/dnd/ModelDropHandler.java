/*
 * Stand-in for the host IDE's oracle.bali.xml.gui.swing.dnd.ModelDropHandler:
 * a drop target listener that, during a drag, keeps the view's drop location
 * at the position closest to the pointer. Inserting the dropped content is the
 * host's own work and is left out.
 */
package oracle.bali.xml.gui.swing.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.gui.XmlGui;
import oracle.bali.xml.gui.swing.util.PointToModelFinder;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlView;
import oracle.bali.xml.model.task.NonDomMutationTransactionTask;
import oracle.javatools.datatransfer.ExtendedTransferable;

import org.w3c.dom.Node;

public class ModelDropHandler<C extends Component> implements DropTargetListener
{
  public ModelDropHandler(XmlGui gui, PointToModelFinder<C> finder)
  {
    m_Gui = gui;
    m_Finder = finder;
  }

  public void dragEnter(DropTargetDragEvent dtde)
  {
    Transferable transferable = dtde.getTransferable();
    getGui().getGuiContext().setDropTransferable(transferable instanceof ExtendedTransferable ?
                                                 (ExtendedTransferable)transferable : null);
    dragOver(dtde);
  }

  public void dragOver(DropTargetDragEvent dtde)
  {
    C component = (C)dtde.getDropTargetContext().getComponent();
    setDropLocation(getClosestDropPosition(component, dtde.getLocation()));
  }

  public void dropActionChanged(DropTargetDragEvent dtde)
  {
  }

  public void dragExit(DropTargetEvent dte)
  {
    dropStopped();
  }

  public void drop(DropTargetDropEvent dtde)
  {
    dtde.rejectDrop();
    dropStopped();
  }

  public PointToModelFinder<C> getPointToModelFinder()
  {
    return m_Finder;
  }

  public XmlGui getGui()
  {
    return m_Gui;
  }

  public XmlView getView()
  {
    return m_Gui.getView();
  }

  public AbstractModel getModel()
  {
    return getView();
  }

  /** Called once the drag has left or dropped and the drop location is cleared. */
  protected void dropStoppedHook()
  {
  }

  protected DomPosition getClosestDropPosition(C component, Point location)
  {
    return m_Finder.getClosestPosition(component, (Node)null, location.x, location.y);
  }

  /** Puts the drop location in the view's selection; the commit tells the listeners. */
  protected void setDropLocation(final DomPosition dropLocation)
  {
    new NonDomMutationTransactionTask()
    {
      protected void performTask(AbstractModel model)
      {
        model.getSelection().setDropLocation(dropLocation);
      }
    }.run(getView());
  }

  private void dropStopped()
  {
    setDropLocation(null);
    getGui().getGuiContext().setDropTransferable(null);
    dropStoppedHook();
  }

  private final XmlGui m_Gui;
  private final PointToModelFinder<C> m_Finder;
}
