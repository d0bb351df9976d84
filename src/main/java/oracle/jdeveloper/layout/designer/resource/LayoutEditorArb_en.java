/*
 * Holds the English strings for the layout editor's resource keys, with the same key constants and
 * index order as LayoutEditorArb, matching it entry for entry.
 */
package oracle.jdeveloper.layout.designer.resource;

import oracle.ide.util.ArrayResourceBundle;

/*
** LayoutEditorArb_en.java
** Localizable strings
*/
public final class LayoutEditorArb_en extends ArrayResourceBundle
{
  /**
   * Returns the English entries, each found by its key constant used as an index.
   */
  protected Object[] getContents()
  {
    return contents;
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



  /**
   * Entries 0 to 3 carry a {0} placeholder for one argument supplied through
   * LayoutEditorArb.format, while entries 4 to 7 take no arguments; every entry must stay at the
   * position of its key constant.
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
}
