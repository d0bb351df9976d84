/*
 * Stand-in for the host IDE's oracle.bali.xml.model.message.MessageUtils.
 */
package oracle.bali.xml.model.message;

import oracle.javatools.status.Issue;
import oracle.javatools.status.Severity;

import org.w3c.dom.Node;

public final class MessageUtils
{
  private MessageUtils()
  {
  }

  /** The node an issue is about, or null. */
  public static Node getNodeForIssue(Issue issue)
  {
    return issue.getSubject() instanceof Node ? (Node)issue.getSubject() : null;
  }

  /** Severities are declared most severe first. */
  public static boolean isFirstHigherThanSecond(Severity first, Severity second)
  {
    return first.compareTo(second) < 0;
  }
}
