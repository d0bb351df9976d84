/*
 * Contract for creating a painter for a handle, position and usage, with property map keys for its
 * styling.
 */
package oracle.jdeveloper.layout.designer.positions;

import java.util.Map;

import oracle.jdeveloper.layout.designer.ExtendedDomPosition;

public interface ExtDomPositionPainterFactory {

    /**
     * copyProperties reads the color, line-width and line-stroke keys, expecting Color, Integer
     * and Stroke values; fill-color is not read there.
     */
    public static final String COLOR_PROPERTY = "color";
    public static final String FILL_COLOR_PROPERTY = "fill-color";
    public static final String LINE_WIDTH_PROPERTY = "line-width";
    public static final String LINE_STROKE_PROPERTY = "line-stroke";


    /**
     * @param properties Usually one will call {@link AbstractExtDomPositionPainter#copyProperties(Map)}.
     */
    public ExtDomPositionPainter getPainter(ExtDomPositionHandle handle, 
                                            ExtendedDomPosition position,
                                            ExtDomPositionUsage usage,
                                            Map properties);
    
}
