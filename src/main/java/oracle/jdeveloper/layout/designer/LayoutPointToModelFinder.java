package oracle.jdeveloper.layout.designer;

import java.awt.Component;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.gui.swing.util.PointToModelFinder;

import org.w3c.dom.Node;

/**
 * A {@code PointToModelFinder} extension that works with 
 * {@code ExtendedDomPosition}s.
 */
public abstract class LayoutPointToModelFinder<ComponentType extends Component> 
                                                     implements PointToModelFinder<ComponentType>
{

    
    /**
     * Enhanced version of {@code PointToModelFinder.getClosestPosition}
     * that returns an instance of an {@code ExtendedDomPosition},
     * or null if no position is found.
     */
    public ExtendedDomPosition getClosestExtPosition(ComponentType component,
                                                      Node container,
                                                      int x,
                                                      int y)
    {
        DomPosition pos = getClosestPosition(component,container,x,y);
        // An inside position is marked isOn, so its target node, not its container, becomes the
        // related node.
        return pos == null? null : new ExtendedDomPosition(pos,pos.isInside());
    }
    
    /**
     * Creates a {@code LayoutPointToModelFinder} that delegates to a standard {@code PointToModelFinder}.
     */

    public static LayoutPointToModelFinder createPointToModelFinder(PointToModelFinder<Component> base) {
        // The returned finder forwards both lookups to base unchanged and only adds
        // getClosestExtPosition on top.
        return new DerivedLayoutPointToModelFinder(base);
    }
    
    private static class DerivedLayoutPointToModelFinder<ComponentType extends Component> extends LayoutPointToModelFinder<ComponentType> {
        
       private PointToModelFinder<ComponentType> base;

       private DerivedLayoutPointToModelFinder(PointToModelFinder<ComponentType> base) {
            this.base = base;
        }

        public Node getNodeAt(ComponentType component, int x, int y)
        {
            return base.getNodeAt(component, x, y);
        }

        public DomPosition getClosestPosition(ComponentType component, Node container, int x, int y)
        {
            return base.getClosestPosition(component, container, x, y);
        }
        
    }
   
   
}
