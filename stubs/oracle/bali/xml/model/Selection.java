/*
 * Stand-in for the host IDE's oracle.bali.xml.model.Selection: the ordered
 * selected nodes, the cursor, the drop location and a range selection.
 */
package oracle.bali.xml.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.dom.position.DomRange;

import org.w3c.dom.Node;

public class Selection
{
  /** Names of the property changes that report the cursor and the drop location. */
  static final String CURSOR_LOCATION = "cursorLocation";
  static final String DROP_LOCATION = "dropLocation";

  Selection(AbstractModel model)
  {
    m_Model = model;
  }

  public AbstractModel getModel()
  {
    return m_Model;
  }

  /** Replaces the selected nodes with this one. */
  public void set(Node node)
  {
    clear();
    m_Nodes.add(node);
  }

  public void add(Node node)
  {
    if (!m_Nodes.contains(node))
      m_Nodes.add(node);
  }

  public void remove(Node node)
  {
    m_Nodes.remove(node);
  }

  public void clear()
  {
    m_Nodes.clear();
    m_Range = null;
  }

  public int size()
  {
    return m_Nodes.size();
  }

  public boolean isEmpty()
  {
    return m_Nodes.isEmpty();
  }

  public Iterator<Node> getSelectedNodes()
  {
    return getSelectedNodesList().iterator();
  }

  public List<Node> getSelectedNodesList()
  {
    return new ArrayList<Node>(m_Nodes);
  }

  /** The selected nodes, or null when nothing is selected. */
  public Node[] getSelectedNodesArray()
  {
    return m_Nodes.isEmpty() ? null : m_Nodes.toArray(new Node[m_Nodes.size()]);
  }

  public DomPosition getCursorLocation()
  {
    return m_Cursor;
  }

  public void setCursorLocation(DomPosition cursor)
  {
    m_Cursor = cursor;
  }

  public DomPosition getDropLocation()
  {
    return m_Drop;
  }

  public void setDropLocation(DomPosition drop)
  {
    m_Drop = drop;
  }

  public boolean hasRangeSelection()
  {
    return m_Range != null;
  }

  public DomRange getRangeSelection()
  {
    return m_Range;
  }

  public void setRangeSelection(DomRange range)
  {
    m_Range = range;
  }

  Selection copy()
  {
    Selection copy = new Selection(m_Model);
    copy.restore(this);
    return copy;
  }

  void restore(Selection saved)
  {
    m_Nodes = saved.getSelectedNodesList();
    m_Cursor = saved.m_Cursor;
    m_Drop = saved.m_Drop;
    m_Range = saved.m_Range;
  }

  private final AbstractModel m_Model;
  private List<Node> m_Nodes = new ArrayList<Node>();
  private DomPosition m_Cursor;
  private DomPosition m_Drop;
  private DomRange m_Range;
}
