package oracle.jdeveloper.layout.designer.positions;

/**
 * The intended use of a handle
 *
 * @see ExtDomPositionPainter
 */
public enum ExtDomPositionUsage {
    /** The painter is used to paint the position in "selected" state.<br>
     * The drop position is probably <em>NOT</em> "isOn" at this moment! */
    SELECTION,
    
    /** The painter is used to paint the position in "highlighted" state.<br>
     * The drop position <em>CAN</em> be "isOn" at this moment, depending on the context and drop target position. */
    HIGHLIGHT,
    
    /** The painter is used to paint the position in the state it appears upon drop. */
    DROP
}
