/*
 * Stand-in for the host IDE's oracle.ide.util.ArrayResourceBundle: a
 * resource bundle over a table indexed by number. The table is read on each
 * use, since a bundle may be loaded before its table is set.
 */
package oracle.ide.util;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class ArrayResourceBundle extends ResourceBundle
{
  protected abstract Object[] getContents();

  public String getStringImpl(int index)
  {
    return (String)getContents()[index];
  }

  public char getCharImpl(int index)
  {
    Object value = getContents()[index];
    return value instanceof Character ? (Character)value : ((String)value).charAt(0);
  }

  public Integer getIntegerImpl(int index)
  {
    return (Integer)getContents()[index];
  }

  public String formatImpl(int index, Object... arguments)
  {
    return MessageFormat.format(getStringImpl(index), arguments);
  }

  /** Keys are the table's indexes. */
  protected Object handleGetObject(String key)
  {
    return getContents()[Integer.parseInt(key)];
  }

  public Enumeration<String> getKeys()
  {
    Vector<String> keys = new Vector<String>();
    for (int i = 0; i < getContents().length; i++)
      keys.add(Integer.toString(i));
    return keys.elements();
  }
}
