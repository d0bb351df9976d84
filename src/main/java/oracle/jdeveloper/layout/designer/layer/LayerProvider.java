package oracle.jdeveloper.layout.designer.layer;

import java.util.Collection;

/**
 * LayerProvider objects are able to create one or more DesignerLayers.
 * They are registered with the LayerProviderRegistry.
 * 
 * @see LayerProviderRegistry
 * @see oracle.bali.xml.layout.view.DesignerView
 */
public abstract class LayerProvider {
  
	/** Implement this to create the Layer instances you want to include in your
	 * DesignerView.
   * @param manager the LayerManager you will have to
   *   add the Layer instances to.
   */
  public abstract Collection<DesignerLayer> createLayers(LayerManager manager);
  
}
