/*
 * Stand-in for the host IDE's oracle.javatools.status.IssueList: the issues
 * found in a document; stale once the document has changed since.
 */
package oracle.javatools.status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class IssueList implements Iterable<Issue>
{
  public IssueList(Issue... issues)
  {
    m_Issues = new ArrayList<Issue>(Arrays.asList(issues));
  }

  public Iterator<Issue> iterator()
  {
    return m_Issues.iterator();
  }

  public boolean isStale()
  {
    return m_Stale;
  }

  public void setStale(boolean stale)
  {
    m_Stale = stale;
  }

  private final List<Issue> m_Issues;
  private boolean m_Stale;
}
