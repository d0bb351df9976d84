/*
 * Stand-in for the host IDE's oracle.bali.xml.model.XmlCommitException: a
 * transaction could not be committed.
 */
package oracle.bali.xml.model;

public class XmlCommitException extends Exception
{
  public XmlCommitException(String message)
  {
    super(message);
  }
}
