/*
 * Session for the single-phase mode: it names its mode to the engine and sends the requested time
 * as its options JSON. When a stage completes it ends the measurement, runs the engine's final
 * analysis and turns the result code into one outcome event.
 */
package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.ResultCode;
import com.alteno.gammapixlibrary.d.Event;

public class SinglePhaseMeasurement extends MeasurementSession {
    private final String modeName = "SinglePhase";
    /**
     * Prefix of the options JSON; getOptionsJson appends the requested time and the closing brace.
     */
    protected final String requestedTimeJson = "{\"requestedTime\" : ";

    public SinglePhaseMeasurement(EngineFactory engine, MeasurementConfig config, MeasurementListener listener) {
        super(engine, config, listener);
    }

    @Override
    protected void handleAnalysisEvent(Event event) {
        // Only MEASUREMENT_COMPLETE triggers analysis; other events reaching the analyzing state
        // are ignored here.
        if(event == Event.MEASUREMENT_COMPLETE) {
            ResultCode result = ResultCode.fromCode(this.analyzer.completeAnalysis());
            Event resultEvent = Event.UNKNOWN_BUTTON;

            switch(result) {
                case RADIATION_DETECTED:
                    resultEvent = Event.RADIATION_DETECTED;
                    break;

                case NO_RADIATION_DETECTED:
                    resultEvent = Event.NO_RADIATION_DETECTED;
                    break;

                case MARGINAL_DETECTION:
                    resultEvent = Event.RESULTS_UNCLEAR;
                    break;

                case INSUFFICIENT_DATA:
                    resultEvent = Event.INSUFFICIENT_DATA;
                    break;

                default:
                    // Any other code, STATUS_NORMAL included, becomes ANALYSIS_FAILED.
                    PixUtils.logMessage("UNEXPECTED RESULT from completeAnalysis:" + result);
                    resultEvent = Event.ANALYSIS_FAILED;
                    break;
            }

            listener.sendEvent(resultEvent);
        }
    }

    @Override
    protected String getModeName() {
        return this.modeName;
    }

    @Override
    protected String getOptionsJson() {
        // With a requested time of 60 this yields {"requestedTime" : 60}.
        return this.requestedTimeJson + config.getRequestedTime() + "}";
    }

    @Override
    protected void finishStage() {
        // Every completed stage sends MEASUREMENT_COMPLETE, since no stage count is checked here.
        listener.sendEvent(Event.MEASUREMENT_COMPLETE);
    }
}
