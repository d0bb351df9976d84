package oracle.jdeveloper.layout.designer;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.dom.position.DomPositionFactory;

import org.w3c.dom.Node;

/**
 *
 * The {@code ExtendedDomPosition} class an encapsulation of 
 * {@link oracle.bali.xml.dom.position.DomPosition} that provides 
 * as a means to specify a possible interpretation for the {@code DomPosition} 
 * when its shared by two nodes like in the
 * <pre>
 * 
 *  +--Node-A---+
 *  |           |    
 *  +------+----+--+
 *  |  Node-B+     |
 *  | +------------+
 *  |     Node-C   |
 *  *--------------+
 * 
 * ie to disambiguate between the paintable outlines of a 
 * {@code DomPosition.afterPosition(Node-A)} and a 
 * {@code DomPosition.inPosition(Node-A)} or 
 * {@code DomPosition.insideOrAfterPosition(Node-A)}
 * in the above diagram.
 * 
 * A DomPosition specified with boolean {@code isOn} set to false means outline the
 * node specified in the {@code DomPosition} (sometimes this means the container node) where
 *  as boolean {@code isOn} set to {@code true} means find the node  "on" the {@code DomPosition}
 * which will always mean in the current implementation of {@code DomPosition}s a child node.
 * 
 * 
 */
 
 
public class ExtendedDomPosition {

    public final DomPosition position;
    
    public final boolean isOn;
    
    /**
     * Wraps the node as an insideOrAfter position marked isOn, so the related node is the
     * position's target rather than its container.
     */
    public ExtendedDomPosition(Node node){
        this(DomPositionFactory.createInsideOrAfterPosition(node),true);
    }
    
    /**
     * Plain positions get isOn false, so the related node is the container, which is what gets
     * outlined.
     */
    public ExtendedDomPosition(DomPosition position) {
        this(position,false);
    }
    
    public ExtendedDomPosition(DomPosition position, boolean isOn) {
        this.position = position;
        this.isOn = isOn;
    }
    
    public Node getRelatedDomNode() {
        return isOn? position.getTargetNode() : position.getContainerNode();
    }
    
    /**
     * Two positions equal in DomPosition terms are still different here when their isOn flags
     * differ.
     */
    public boolean equals(Object ob) {
        if (ob == null)
          return false;
        if (this == ob)
          return true;
        if (!(ob instanceof ExtendedDomPosition))
          return false;
        ExtendedDomPosition that = (ExtendedDomPosition)ob;
        return that.isOn == this.isOn && that.position.equals(position);
    }
    
    /**
     * Hashes on the related node, which isOn selects, rather than on the position itself.
     */
    public int hashCode() {
        return getRelatedDomNode().hashCode();
    }
    
    public String toString() {
        return isOn ? getRelatedDomNode().getNodeName() : position.toString();
    }
}
