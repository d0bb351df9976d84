/*
 * Stand-in for the host IDE's oracle.javatools.status.Issue: a problem found
 * in a subject, such as a DOM node, with the actions that fix it.
 */
package oracle.javatools.status;

import java.util.List;

import javax.swing.Action;

public class Issue
{
  public Issue(Severity severity, String message, Object subject, List<Action> transforms)
  {
    m_Severity = severity;
    m_Message = message;
    m_Subject = subject;
    m_Transforms = transforms;
  }

  public Severity getSeverity()
  {
    return m_Severity;
  }

  public String getMessage()
  {
    return m_Message;
  }

  /** The message as HTML, its markup characters escaped. */
  public String getHtmlMessage()
  {
    return "<html>" + m_Message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</html>";
  }

  public List<Action> getTransforms()
  {
    return m_Transforms;
  }

  public Object getSubject()
  {
    return m_Subject;
  }

  private final Severity m_Severity;
  private final String m_Message;
  private final Object m_Subject;
  private final List<Action> m_Transforms;
}
