// Stand-in for the Baidu map SDK's TransitRouteLine (stubs/): one transit plan and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine {

    private final int duration;
    private final int distance;
    private final List<TransitStep> steps;

    public TransitRouteLine(int duration, int distance, List<TransitStep> steps) {
        this.duration = duration;
        this.distance = distance;
        this.steps = steps;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public static class TransitStep {

        // WAKLING is the SDK's own spelling.
        public enum TransitRouteStepType { BUSLINE, SUBWAY, WAKLING }

        private final TransitRouteStepType stepType;
        private final String instructions;
        private final VehicleInfo vehicleInfo;

        public TransitStep(TransitRouteStepType stepType, String instructions, VehicleInfo vehicleInfo) {
            this.stepType = stepType;
            this.instructions = instructions;
            this.vehicleInfo = vehicleInfo;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public String getInstructions() {
            return instructions;
        }

        /** Null for a walking step. */
        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }
    }
}
