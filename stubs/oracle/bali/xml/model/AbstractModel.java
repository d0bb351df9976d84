/*
 * Stand-in for the host IDE's XML model (oracle.bali.xml.model.AbstractModel):
 * a DOM document with a read/write lock, a selection, and transactions whose
 * commit tells the model listeners in one XmlModelEvent what changed.
 */
package oracle.bali.xml.model;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import oracle.bali.xml.dom.traversal.TreeTraversal;
import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.model.event.XmlModelAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

public class AbstractModel
{
  public AbstractModel(Document document, XmlContext context)
  {
    m_Document = document;
    m_Context = context;
    context.setModel(this);
    // DOM changes made inside a transaction are recorded for its commit event
    EventListener mutations = evt -> {
      if (m_Pending == null)
        return;
      MutationEvent mutation = (MutationEvent)evt;
      boolean insertOrRemove = !evt.getType().endsWith("Modified");
      Node target = insertOrRemove ? (Node)mutation.getTarget() : null;
      m_Pending.setDomChanged(insertOrRemove,
                              target != null && target.getNodeType() == Node.ELEMENT_NODE);
    };
    for (String type : new String[] { "DOMNodeInserted", "DOMNodeRemoved", "DOMAttrModified", "DOMCharacterDataModified" })
      ((EventTarget)document).addEventListener(type, mutations, true);
  }

  public Document getDocument()
  {
    return m_Document;
  }

  public XmlContext getContext()
  {
    return m_Context;
  }

  public Selection getSelection()
  {
    return m_Selection;
  }

  public TreeTraversal getTreeTraversal()
  {
    return m_Traversal;
  }

  public XmlMetadataResolver getXmlMetadataResolver()
  {
    return m_Resolver;
  }

  /** The kind of an element node; null for other nodes. */
  public XmlKey getNodeXmlKey(Node node)
  {
    if (node.getNodeType() != Node.ELEMENT_NODE)
      return null;
    return new XmlKey(node.getNamespaceURI(), node.getNodeName());
  }

  public void acquireReadLock()
  {
    m_Lock.readLock().lock();
  }

  public void releaseReadLock()
  {
    m_Lock.readLock().unlock();
  }

  public void addModelListener(XmlModelAdapter listener)
  {
    m_Listeners.add(listener);
  }

  public void removeModelListener(XmlModelAdapter listener)
  {
    m_Listeners.remove(listener);
  }

  /**
   * Starts a transaction, holding the write lock until it is committed or
   * rolled back. Transactions nest; the outermost one reports.
   */
  public void startTransaction(TransactionOptions options)
  {
    m_Lock.writeLock().lock();
    if (m_Depth++ == 0)
    {
      m_Pending = new XmlModelEvent();
      m_SavedSelection = m_Selection.copy();
    }
  }

  public void commitTransaction() throws XmlCommitException
  {
    XmlModelEvent event = null;
    if (--m_Depth == 0)
    {
      event = m_Pending;
      m_Pending = null;
      Selection before = m_SavedSelection;
      boolean nodesChanged = !before.getSelectedNodesList().equals(m_Selection.getSelectedNodesList());
      event.setSelectionChanged(nodesChanged, nodesChanged && m_Selection.isEmpty(),
                                !Objects.equals(before.getRangeSelection(), m_Selection.getRangeSelection()));
      recordChange(event, Selection.CURSOR_LOCATION, before.getCursorLocation(), m_Selection.getCursorLocation());
      recordChange(event, Selection.DROP_LOCATION, before.getDropLocation(), m_Selection.getDropLocation());
    }
    m_Lock.writeLock().unlock();
    if (event != null)
    {
      for (XmlModelAdapter listener : m_Listeners)
      {
        if (event.isChanged())
          listener.modelChanged(event);
        else
          listener.noChange(event);
      }
    }
  }

  /** Ends the transaction, restoring the selection; nobody is told. */
  public void rollbackTransaction()
  {
    if (--m_Depth == 0)
    {
      m_Pending = null;
      m_Selection.restore(m_SavedSelection);
    }
    m_Lock.writeLock().unlock();
  }

  /** Records a change of a model property for the commit event of the open transaction. */
  void recordPropertyChange(String name, Object oldValue, Object newValue)
  {
    m_Pending.addPropertyChange(name, oldValue, newValue);
  }

  private static void recordChange(XmlModelEvent event, String name, Object before, Object after)
  {
    if (!Objects.equals(before, after))
      event.addPropertyChange(name, before, after);
  }

  private final Document m_Document;
  private final XmlContext m_Context;
  private final Selection m_Selection = new Selection(this);
  private final TreeTraversal m_Traversal = new TreeTraversal();
  private final XmlMetadataResolver m_Resolver = new XmlMetadataResolver();
  private final ReentrantReadWriteLock m_Lock = new ReentrantReadWriteLock();
  private final List<XmlModelAdapter> m_Listeners = new CopyOnWriteArrayList<XmlModelAdapter>();
  private int m_Depth;
  private XmlModelEvent m_Pending;
  private Selection m_SavedSelection;
}
