/*
 * Holds the colour, line width and stroke shared by the position painters, along with the handle
 * whose shapes they draw. Subclasses read these values through the getters while painting.
 * copyProperties fills them from a factory property map before the painter is used.
 */
package oracle.jdeveloper.layout.designer.positions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.Map;

public abstract class AbstractExtDomPositionPainter extends ExtDomPositionPainter {

    private Color m_Color = Color.BLACK;
    private int   m_LineWidth = 1;
    /**
     * Built once from the initial width of 1; setLineWidth does not rebuild it, so width and
     * stroke are set independently.
     */
    private Stroke m_Stroke = new BasicStroke(m_LineWidth);
    
    private ExtDomPositionHandle m_Handle;

    public AbstractExtDomPositionPainter(ExtDomPositionHandle handle) {
        m_Handle = handle;
    }

    public Color getColor() {
        return m_Color;
    }

    public void setColor(Color color) {
        m_Color = color;
    }

    public int getLineWidth() {
        return m_LineWidth;
    }

    public void setLineWidth(int lineWidth) {
        m_LineWidth = lineWidth;
    }

    public void setStroke(Stroke stroke) {
        m_Stroke = stroke;
    }

    public Stroke getStroke() {
        return m_Stroke;
    }

    protected ExtDomPositionHandle getHandle() {
        return m_Handle;
    }
    
    /**
     * Each key is applied only when its value has the expected type (Color, Integer, Stroke), and
     * missing or mistyped entries keep the current value.
     */
    public void copyProperties(Map properties) {
        Object color = properties.get(ExtDomPositionPainterFactory.COLOR_PROPERTY);
        if (color instanceof Color)
            setColor((Color)color);
        
        Object lineWidth = properties.get(ExtDomPositionPainterFactory.LINE_WIDTH_PROPERTY);
        if (lineWidth instanceof Integer)
            setLineWidth((Integer)lineWidth);

        Object stroke = properties.get(ExtDomPositionPainterFactory.LINE_STROKE_PROPERTY);
        if (stroke instanceof Stroke)
            setStroke((Stroke)stroke); 
    }
}
