package oracle.jdeveloper.layout.designer.layer;

import oracle.ide.controller.MenuConstants;

/**
 * Constants for designer layer indices and the IDs of generic system layers.
 */
public abstract class LayerConstants {

  /** The default increment/decrement between layer indices */
  public static final float INCREMENT = 1;
  
  /** The default TINY increment/decrement between layer indices for displaying layers exactly together that we want to seem equivalent. Ex - stacked regions */
  public static final float TINY_INCREMENT = .001f;

  // The designer layer indices are used to order the layers in the LayerManager.
  // A layer with the higher index is painted after (on top of)
  // the layer with the lower index.
  // The range of all the designer layers is 0 ~ 100000.
  // Not all instances of DesignerLayer are painted on top of the design graphics
  // because of its kind, for example
  // NonVisualObjectInspectorLayer is not under the Design layer.
  // Also, some system layers are mirror images of the designer labers,
  // ex) StatusLayer & GhostStatusLayer.

  /** The first designer layer index. */
  public static final float FIRST_LAYER_INDEX = 1;

  /** The last designer layer index. */
  public static final float LAST_LAYER_INDEX = 100000;

  /** The last designer layer index. */
  public static final float LAST_DESIGNER_LAYER_INDEX = 50000;

  /**
   * When the Layer instance is not instantiated by a LayerProvider, the
   * z-order is not specified by the LayerProvider
   *
   * @see LayerManager#addLayer
   */
  public static final float Z_INDEX_UNDEFINED = 
    Float.MAX_VALUE - TINY_INCREMENT*2;

  /** The index of Design Layer. */
  public static final float DESIGN_LAYER_INDEX = FIRST_LAYER_INDEX;

  /** The ID of Design Layer. */
  public static final String DESIGN_LAYER_ID = "design";

  // ---------------------------------------------------------------------------
  // decent layer placing

  /**
   * A method for defining the layer indices neatly.
   * Ex) The selection feedback layer is always one layer above the design layer
   * <pre>
   *
   * public static final int DESIGN_LAYER_INDEX = 1;
   *
   * public static final int SELECTION_FEEDBACK_LAYER_INDEX
   *                           = FIRST_LAYER_INDEX + 1;
   * </pre>
   */
  public static float next(float index) {
    // Steps a whole layer up. Chained from DESIGN_LAYER_INDEX (1), this gives
    // SELECTION_FEEDBACK_LAYER_INDEX 2 and SELECTION_LAYER_INDEX 3. Indices built through these
    // helpers are not compile-time constants. They are set in declaration order when the class is
    // initialized, so a field may only use indices declared above it.
    return (index + INCREMENT);
  }

  /**
   * A method for defining the layer indices neatly.
   * Ex) The design layer is always one layer below the
   * selection feedback layer
   * <pre>
   *
   * public static final int SELECTION_FEEDBACK_LAYER_INDEX
   *                           = FIRST_LAYER_INDEX + 1;
   *
   * public static final int DESIGN_LAYER_INDEX
   *                           = prev(SELECTION_FEEDBACK_LAYER_INDEX);
   * </pre>
   */
  public static float prev(float index) {
    // Steps a whole layer down. From LAST_DESIGNER_LAYER_INDEX (50000) this gives 49999, which
    // CONTEXT_ACTIONS_LAYER_INDEX and SELECTION_LAYER_HIGHLIGHT_INDEX share. From LAST_LAYER_INDEX
    // (100000) it gives 99999 for the drop caret.
    return (index - INCREMENT);
  }

  /**
   * A method for defining the layer indices neatly.
   * Ex) The Inspector layer is always one layer below the
   * selection layer
   * <pre>
   *
   * public static final int INSPECTOR_LAYER_INDEX
   *                           = LayerConstants.decrement(SELECTION_LAYER_INDEX);
   * </pre>
   * Note - the inspector index is decremented by a TINY amount so that it is 
   * considered to be below the selection layer but nut in the middle of 
   * another layer such as the design graphics.
   */
  public static float decrement(float index) {
  	// Steps down by TINY_INCREMENT, or by one float step where that is larger (about 0.0039 near
  	// 50000), so the result stays between the given layer and the next whole index below. For
  	// example, SELECTION_LAYER_INDEX 3 gives INSPECTOR_LAYER_INDEX 2.999, which is still above the
  	// selection feedback layer at 2.
  	return (index - Math.max(TINY_INCREMENT, Math.ulp(index)));
  }

  /**
   * A method for defining the layer indices neatly.
   * Ex) The design layer is always one layer below the
   * selection layer
   * <pre>
   *
   * public static final int SELECTION_LAYER_INDEX
                               = LayerConstants.increment(DESIGN_LAYER_INDEX);
   * </pre>
   */
  public static float increment(float index) {
  	// This is not the mirror of decrement. The step size comes from MenuConstants.increment, not
  	// from TINY_INCREMENT or INCREMENT.
  	return MenuConstants.increment(index);
  }

  /**
   * The selection feedback layer index.
   * The highlighting, the inspection arrows and the keyboad inspection arrows
   * are painted on this layer.
   */
  public static final float SELECTION_FEEDBACK_LAYER_INDEX = next(DESIGN_LAYER_INDEX);

  /** The selection feedback layer ID. */
  public static final String SELECTION_FEEDBACK_LAYER_ID
  												 = DESIGN_LAYER_ID + ".selection.feedback";

  /** The selection and grow/shrink handle layer index. */
  public static final float SELECTION_LAYER_INDEX = next(SELECTION_FEEDBACK_LAYER_INDEX);

  /** The Selection Layer ID */
  public static final String SELECTION_LAYER_ID = DESIGN_LAYER_ID + ".selection";

  /**
   * The selection layer index for context selections
   * (areas that tell you what the current selection "context" is, like the
   * panel or action container that gave an item the selection).
   **/
  public static final float SELECTION_LAYER_HIGHLIGHT_INDEX = prev(LAST_DESIGNER_LAYER_INDEX);

  /**
   * The inspector layer is painted before the selection layer.
   * The inspected non-visual objects are painted on this layer.
   */
  public static final float INSPECTOR_LAYER_INDEX
                            = decrement(SELECTION_LAYER_INDEX);

  /** The inspector layer ID. */
  public static final String INSPECTOR_LAYER_ID
                               = DESIGN_LAYER_ID + ".inspector.dbl-click";

  // ---------------------------------------------------------------------------
  // transient layers

 /**
  * The drop caret layer for all layout managers.
  * You should never place ANYTHING over this graphic, as it can obscure
  * the caret.
  */
  public static final float DROP_CARET_LAYER_INDEX
                            = prev(LAST_LAYER_INDEX);

  /** The drop caret layer ID. */
  public static final String DROP_CARET_LAYER_ID = DESIGN_LAYER_ID + ".drop.feedback";

  /**
   * The context actions layer is painted on top of the selection feedback
   * layer by default. clients can change this by setting the layer's index.
   */
  public static final float CONTEXT_ACTIONS_LAYER_INDEX
                          = prev(LAST_DESIGNER_LAYER_INDEX);

  /** The context actions layer ID. */
  public static final String CONTEXT_ACTIONS_LAYER_ID
                            = DESIGN_LAYER_ID + ".context.actions";

  /**
   * The container editing layer for all layout managers.
   * This layer stores the active removal regions.
   */
  public static final float CONTAINER_EDITING_LAYER_INDEX
                            = decrement(CONTEXT_ACTIONS_LAYER_INDEX);

  /** The container editing layer ID. */
  public static final String CONTAINER_EDITING_LAYER_ID = DESIGN_LAYER_ID + ".container.editing";

  /**
   * The DataBinding layer.
   */
  public static final float DATABINDING_LAYER_INDEX
                            = decrement(CONTAINER_EDITING_LAYER_INDEX);

  /** The DataBinding layer ID. */
  public static final String DATABINDING_LAYER_ID
                            = DESIGN_LAYER_ID + ".component.binding";

  /**
   * The Status layer.
   */
  public static final float STATUS_LAYER_INDEX
                            = decrement(DATABINDING_LAYER_INDEX);

  /** The Status layer ID. */
  public static final String STATUS_LAYER_ID = DESIGN_LAYER_ID + ".status";

  /**
   * The component resizing layer for all layout managers.
   */
  public static final float COMPONENT_RESIZING_LAYER_INDEX
                            = prev(CONTEXT_ACTIONS_LAYER_INDEX);

  /** The component resizing layer ID. */
  public static final String COMPONENT_RESIZING_LAYER_ID
                               = DESIGN_LAYER_ID + ".resizing";

  /**
   * Part of a chain below the context actions layer (49999), one whole step each: resizing 49998,
   * tables 49997, expand-collapse 49996, rollover 49995, dynamic UI 49994. Inserting a layer into
   * the chain moves every layer defined after it one step lower.
   */
  public static final float TABLES_LAYER_INDEX
                              = prev(COMPONENT_RESIZING_LAYER_INDEX);

  /** The tables layer ID. */
  public static final String TABLES_LAYER_ID = DESIGN_LAYER_ID + ".tables";

  /**
   * The expand-collapse tag region layer.
   */
  public static final float EXPAND_COLLAPSE_TAG_LAYER_INDEX
                            = prev(TABLES_LAYER_INDEX);

  /** The expand-collapse tag region layer ID. */
  public static final String EXPAND_COLLAPSE_TAG_LAYER_ID
                               = DESIGN_LAYER_ID + ".collapse-expand";

  /** The rollover layer. */
  public static final float ROLLOVER_LAYER_INDEX
                            = prev(EXPAND_COLLAPSE_TAG_LAYER_INDEX);

  /** The rollover highlighting layer id */
  public static final String ROLLOVER_LAYER_ID = DESIGN_LAYER_ID + ".rolover";

  /** The direct manipulation and dynamic editing layer. */
  public static final float DYNAMIC_UI_LAYER_INDEX
                            = prev(ROLLOVER_LAYER_INDEX);

  /** The direct manipulation and dynamic editing layer id */
  public static final String DYNAMIC_UI_LAYER_ID
            = DESIGN_LAYER_ID + ".dymanic-ui.direct-manipulation";
}
