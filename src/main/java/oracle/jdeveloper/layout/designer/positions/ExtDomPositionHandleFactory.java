/*
 * Factory for position handles whose getHandle returns null for every position and usage, so
 * callers get no handle from it.
 */
package oracle.jdeveloper.layout.designer.positions;

import oracle.jdeveloper.layout.designer.ExtendedDomPosition;

public class ExtDomPositionHandleFactory {
    public ExtDomPositionHandleFactory() {
        super();
    }
    public ExtDomPositionHandle getHandle(ExtendedDomPosition extendedDomPosition,
                                          ExtDomPositionUsage usage) {
        return null;
    }
}
