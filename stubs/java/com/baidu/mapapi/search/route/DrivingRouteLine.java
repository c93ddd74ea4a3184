// Stand-in for the Baidu Map SDK's DrivingRouteLine (not served by any registry): a planned driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    DrivingRouteLine() {
    }

    public static class DrivingStep extends RouteStep {
        String instructions;

        DrivingStep() {
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
