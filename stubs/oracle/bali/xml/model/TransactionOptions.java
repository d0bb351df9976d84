/*
 * Stand-in for the host IDE's oracle.bali.xml.model.TransactionOptions: the
 * name of a transaction and whether it can be undone.
 */
package oracle.bali.xml.model;

public class TransactionOptions
{
  public TransactionOptions(String name, boolean undoable)
  {
    m_Name = name;
    m_Undoable = undoable;
  }

  private final String m_Name;
  private final boolean m_Undoable;
}
