/*
 * Holds Japanese strings for the layout editor's resource keys, using the same key constants and
 * index order as LayoutEditorArb so each key resolves to the matching message.
 */
package oracle.jdeveloper.layout.designer.resource;

import oracle.ide.util.ArrayResourceBundle;

/*
** LayoutEditorArb_ja.java
** Localizable strings
*/
public final class LayoutEditorArb_ja extends ArrayResourceBundle
{

  /**
   * Returns the Japanese entries, indexed by the same key constants.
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
   * Entries 0 to 3 keep the {0} placeholder, though at a different spot in the sentence than in
   * English, so one-argument format calls still fill it; the order of entries must follow the key
   * constants.
   */
  private static final Object[] contents =
  {
       // SELECT_NODE_MSG
    /* 0 */    "クリックして{0}を選択",
       // SELECT_BEFORE_MSG
    /* 1 */    "クリックして{0}の前にカーソルを設定",
       // SELECT_AFTER_MSG
    /* 2 */    "クリックして{0}の後にカーソルを設定",
       // SELECT_INSIDE_MSG
    /* 3 */    "クリックして{0}内にカーソルを設定",
       // DRAG_WIDTH_MSG
    /* 4 */    "コンポーネントの幅を変更するにはハンドルをドラッグします。",
       // DRAG_HEIGHT_MSG
    /* 5 */    "コンポーネントの高さを変更するにはハンドルをドラッグします。",
       // DRAG_SIZE_MSG
    /* 6 */    "コンポーネント・サイズを変更するにはハンドルをドラッグします。",
       // ACTIONS
    /* 7 */    "アクション",
  };

}
