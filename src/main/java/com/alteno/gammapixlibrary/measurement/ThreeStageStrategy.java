/*
 * Drives a staged measurement. Each finished stage is scored by the analyzer: it either prepares
 * the next stage, ends early on detection or insufficient data, or reports an error with the
 * license status. After the last stage it sends MEASUREMENT_COMPLETE, and handleAnalysisEvent
 * turns the analyzer's final result code into a result event for the listener.
 */
package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.LicenseStatus;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.ResultCode;
import com.alteno.gammapixlibrary.d.Event;

/**
 * Manages measurement flow for the three stage measurement strategy.
 *
 */
public class ThreeStageStrategy extends MeasurementSession {
    private final String name; //mode name reported for this strategy.
    private final String thirdSensitivityJson; //json prefix of the third stage sensitivity option.

    /**
     * Constructs default standard three stage flow.
     */
    public ThreeStageStrategy(EngineFactory factory, MeasurementConfig config, MeasurementListener listener) {
        super(factory,config,listener);
        name = "StandardThreeStage";
        thirdSensitivityJson = "{\"thirdSensitivity\" : ";
    }

    @Override
    protected void handleAnalysisEvent(Event event){
        // Here completeAnalysis gives the final verdict, unlike the per-stage check in
        // finishStage.
        if(event == Event.MEASUREMENT_COMPLETE){
            ResultCode code = ResultCode.fromCode(analyzer.completeAnalysis());
            Event mapped = Event.UNKNOWN_BUTTON;
            switch (code) {
                case RADIATION_DETECTED:
                    mapped = Event.RADIATION_DETECTED;
                    break;
                case NO_RADIATION_DETECTED:
                    mapped = Event.NO_RADIATION_DETECTED;
                    break;
                // A marginal result is shown to the user as an unclear result, not as a detection.
                case MARGINAL_DETECTION:
                    mapped = Event.RESULTS_UNCLEAR;
                    break;
                case INSUFFICIENT_DATA:
                    mapped = Event.INSUFFICIENT_DATA;
                    break;
                // Any other code, including CONTINUE, counts as a failed analysis at this point
                // because no stages remain.
                default:
                    PixUtils.logMessage("UNEXPECTED RESULT from completeAnalysis:"+code);
                    mapped = Event.ANALYSIS_FAILED;
            }
            listener.sendEvent(mapped);
            return;
        }
        else if (event == Event.RADIATION_DETECTED) {
            listener.sendEvent(Event.RADIATION_DETECTED);
            return;
        }
    }

    @Override
    protected void finishStage() {
        // For example, with totalStages 3, any currentStage other than 3 takes the else branch and
        // is scored before another stage is prepared.
        if(currentStage == totalStages){
            listener.sendEvent(Event.MEASUREMENT_COMPLETE);
        }else{
            // Only CONTINUE leads to another stage. A detection or insufficient data ends the
            // measurement early without a final stage.
            ResultCode code = ResultCode.fromCode(analyzer.completeAnalysis());
            if(code == ResultCode.CONTINUE){
                prepareStage();
            } else if(code == ResultCode.RADIATION_DETECTED){
                listener.sendEvent(Event.RADIATION_DETECTED);
            } else if(code == ResultCode.INSUFFICIENT_DATA){
                listener.sendEvent(Event.INSUFFICIENT_DATA);
            } else {
                PixUtils.logMessage("UNEXPECTED RESULT from completeAnalysis:"+code);
                // The analyzer's license error is attached, so a licensing failure can be told
                // apart from other unexpected codes.
                listener.onError(code, LicenseStatus.fromCode(analyzer.getLicenseError()));
            }
        }
    }

    @Override
    protected String getModeName() {
        return name;
    }

    @Override
    protected String getOptionsJson() {
        // When enabled this yields {"thirdSensitivity" : 7}. Otherwise null is returned, so no
        // extra options are sent.
        if (config.isLongThirdStage())
            return thirdSensitivityJson + "7}";
        return null;
    }
}
