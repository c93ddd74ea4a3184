// Stand-in for the Baidu Map SDK's WalkingRouteLine (not served by any registry): a planned walking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    WalkingRouteLine() {
    }

    public static class WalkingStep extends RouteStep {
        String instructions;

        WalkingStep() {
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
