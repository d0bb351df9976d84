/*
 * Stand-in for the host IDE's oracle.bali.xml.model.XmlModelEvent: what one
 * transaction changed in the DOM, the selection and the model's properties.
 */
package oracle.bali.xml.model;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.bali.xml.share.PropertyChange;

public class XmlModelEvent
{
  /** Name of the property change that reports a new issue list. */
  static final String ISSUE_LIST = "XmlModelIssueList";

  /** Any change of the document's content. */
  public boolean isDomDocumentChanged()
  {
    return m_DocumentChanged;
  }

  /** Nodes were inserted or removed. */
  public boolean isDomTreeChanged()
  {
    return m_TreeChanged;
  }

  /** Elements were inserted or removed. */
  public boolean isDomStructureChanged()
  {
    return m_StructureChanged;
  }

  public boolean isSelectionChanged()
  {
    return m_SelectionChanged;
  }

  public boolean isSelectionCleared()
  {
    return m_SelectionCleared;
  }

  public boolean isSelectionOrRangeSelectionChanged()
  {
    return m_SelectionChanged || m_RangeChanged;
  }

  public boolean isPropertyChanged()
  {
    return !m_Properties.isEmpty();
  }

  public boolean containsPropertyChange(String name)
  {
    return m_Properties.containsKey(name);
  }

  public PropertyChange getPropertyChange(String name)
  {
    return m_Properties.get(name);
  }

  public PropertyChange getCursorLocationPropertyChange()
  {
    return getPropertyChange(Selection.CURSOR_LOCATION);
  }

  public PropertyChange getIssueListPropertyChange()
  {
    return getPropertyChange(ISSUE_LIST);
  }

  /** A copy that can be merged with later events. */
  public XmlModelEvent getMutableEvent()
  {
    XmlModelEvent copy = new XmlModelEvent();
    copy.addModelEvent(this);
    return copy;
  }

  /** Merges a later event into this one. */
  public void addModelEvent(XmlModelEvent later)
  {
    m_DocumentChanged |= later.m_DocumentChanged;
    m_TreeChanged |= later.m_TreeChanged;
    m_StructureChanged |= later.m_StructureChanged;
    if (later.m_SelectionChanged)
      m_SelectionCleared = later.m_SelectionCleared;
    m_SelectionChanged |= later.m_SelectionChanged;
    m_RangeChanged |= later.m_RangeChanged;
    for (Map.Entry<String, PropertyChange> entry : later.m_Properties.entrySet())
      addPropertyChange(entry.getKey(), entry.getValue().getOldValue(), entry.getValue().getNewValue());
  }

  boolean isChanged()
  {
    return m_DocumentChanged || m_SelectionChanged || m_RangeChanged || isPropertyChanged();
  }

  void setDomChanged(boolean treeChanged, boolean structureChanged)
  {
    m_DocumentChanged = true;
    m_TreeChanged |= treeChanged;
    m_StructureChanged |= structureChanged;
  }

  void setSelectionChanged(boolean changed, boolean cleared, boolean rangeChanged)
  {
    m_SelectionChanged = changed;
    m_SelectionCleared = cleared;
    m_RangeChanged = rangeChanged;
  }

  void addPropertyChange(String name, Object oldValue, Object newValue)
  {
    PropertyChange earlier = m_Properties.get(name);
    m_Properties.put(name, new PropertyChange(earlier == null ? oldValue : earlier.getOldValue(), newValue));
  }

  private boolean m_DocumentChanged;
  private boolean m_TreeChanged;
  private boolean m_StructureChanged;
  private boolean m_SelectionChanged;
  private boolean m_SelectionCleared;
  private boolean m_RangeChanged;
  private final Map<String, PropertyChange> m_Properties = new LinkedHashMap<String, PropertyChange>();
}
