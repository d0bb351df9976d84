/*
 * Provides the layout editor's localizable strings: integer key constants index into the contents
 * array, and static accessors route every lookup and format call through one bundle obtained from
 * BundleLoader under this class's name and class loader. Callers pass a key constant such as
 * DRAG_SIZE_MSG, and the shared bundle resolves it through the ArrayResourceBundle methods.
 */
package oracle.jdeveloper.layout.designer.resource;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/*
** LayoutEditorArb.java
** Localizable strings
*/
public final class LayoutEditorArb extends ArrayResourceBundle
{
  /**
   * Returns the single shared bundle created when the class is initialized.
   */
  public static final ArrayResourceBundle getInstance()
  {
    return resources;
  }

  /**
   * Supplies the entries that ArrayResourceBundle indexes by key; the array position of each
   * string is its key.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  public static String getString(final int key)
  {
    return resources.getStringImpl(key);
  }

  public static char getChar(final int key)
  {
    return resources.getCharImpl(key);
  }

  public static Integer getInteger(final int key)
  {
    return resources.getIntegerImpl(key);
  }

  /*
  ** String keys used to access resources.
  */

  public static final int SELECT_NODE_MSG                                   = 0;
  public static final int SELECT_BEFORE_MSG                                 = 1;
  public static final int SELECT_AFTER_MSG                                  = 2;
  public static final int SELECT_INSIDE_MSG                                 = 3;
  public static final int DRAG_WIDTH_MSG                                    = 4;
  public static final int DRAG_HEIGHT_MSG                                   = 5;
  public static final int DRAG_SIZE_MSG                                     = 6;
  public static final int ACTIONS                                           = 7;


  private static final ArrayResourceBundle resources =
               (ArrayResourceBundle) BundleLoader.getBundle(
     LayoutEditorArb.class.getName(), LayoutEditorArb.class.getClassLoader()
       );

  /**
   * Entry order must match the key constants: entry 7 is "Actions" for ACTIONS = 7, so inserting a
   * string shifts every later key unless the constants and the matching arrays in
   * LayoutEditorArb_en and LayoutEditorArb_ja change with it.
   */
  private static final Object[] contents =
  {
       // SELECT_NODE_MSG
    /* 0 */    "Click to select {0}",
       // SELECT_BEFORE_MSG
    /* 1 */    "Click to set cursor before {0}",
       // SELECT_AFTER_MSG
    /* 2 */    "Click to set cursor after {0}",
       // SELECT_INSIDE_MSG
    /* 3 */    "Click to set cursor inside {0}",
       // DRAG_WIDTH_MSG
    /* 4 */    "Drag the handle to change component width.",
       // DRAG_HEIGHT_MSG
    /* 5 */    "Drag the handle to change component height.",
       // DRAG_SIZE_MSG
    /* 6 */    "Drag the handle to change component size.",
       // ACTIONS
    /* 7 */    "Actions",
  };

  /**
   * Entries 0 to 3 each hold one {0} placeholder; for example format(SELECT_BEFORE_MSG, name)
   * passes index 1 and the name to formatImpl for "Click to set cursor before {0}".
   */
  public static String format(final int index, final Object[] arguments)
  {
    return resources.formatImpl(index, arguments);
  }

  public static String format(final int index, final Object argument)
  {
    return resources.formatImpl(index, argument);
  }

  public static String format(final int index, final Object argument1, final Object argument2)
  {
    return resources.formatImpl(index, argument1, argument2);
  }

  public static String format(final int index, final Object argument1, final Object argument2, final Object argument3)
  {
    return resources.formatImpl(index, argument1, argument2, argument3);
  }
}
