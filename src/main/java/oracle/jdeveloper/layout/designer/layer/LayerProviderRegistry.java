package oracle.jdeveloper.layout.designer.layer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A demand-loading registry for LayerProviders.
 * 
 * @see oracle.bali.xml.layout.view.DesignerView
 */

public class LayerProviderRegistry {

  /**
	 * Global registry for LayerProvider implementors
	 */
  public static void registerLayerProvider(LayerProvider provider) {
  	// There is no duplicate check, so registering the same provider twice makes its layers be
  	// created and added twice.
  	providers.add(provider);	
  }

  /**
   * Add all layers of the registered LayodeProviders
   */  
  public static void addLayers(LayerManager manager) {
  	
  	// Providers run in registration order. Each try level stops one failing provider or layer from
  	// blocking the rest, and failures are only printed.
  	for (LayerProvider provider : providers) {
  	  try {
  	      Collection<DesignerLayer> layers = provider.createLayers(manager);
  	      for (DesignerLayer layer : layers) {
  	      	try {
  	      		manager.addLayer(layer);
  	      	} catch(Exception ex) {
  	      		ex.printStackTrace();
  	      	}
  	      }
       	} catch(Exception ex) {
       		ex.printStackTrace(); 
       	}
    } 
  }
  
  private static ArrayList<LayerProvider> providers = new ArrayList<LayerProvider>();
}
