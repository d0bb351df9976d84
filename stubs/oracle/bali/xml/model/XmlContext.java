/*
 * Stand-in for the host IDE's oracle.bali.xml.model.XmlContext: the context
 * of a model, with its issue list and the globally registered contextual
 * action providers.
 */
package oracle.bali.xml.model;

import java.util.ArrayList;
import java.util.List;

import oracle.bali.xml.model.task.NonDomMutationTransactionTask;
import oracle.bali.xml.util.ContextualActionProvider;
import oracle.javatools.status.IssueList;

public class XmlContext
{
  public AbstractModel getModel()
  {
    return m_Model;
  }

  public IssueList getIssueList()
  {
    return m_IssueList;
  }

  /** Replaces the issue list and tells the model listeners, as the host's validator does. */
  public void setIssueList(final IssueList issueList)
  {
    final IssueList oldList = m_IssueList;
    m_IssueList = issueList;
    new NonDomMutationTransactionTask()
    {
      protected void performTask(AbstractModel model)
      {
        model.recordPropertyChange(XmlModelEvent.ISSUE_LIST, oldList, issueList);
      }
    }.run(m_Model);
  }

  /** The live list; the host registers its providers by adding to it. */
  public List<ContextualActionProvider> getGlobalContextualActionProviders()
  {
    return m_GlobalProviders;
  }

  void setModel(AbstractModel model)
  {
    m_Model = model;
  }

  private AbstractModel m_Model;
  private IssueList m_IssueList = new IssueList();
  private final List<ContextualActionProvider> m_GlobalProviders = new ArrayList<ContextualActionProvider>();
}
