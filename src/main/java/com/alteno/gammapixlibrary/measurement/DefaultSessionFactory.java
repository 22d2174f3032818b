/*
 * Picks the measurement session for the configured reading type: a three-stage or a wake-and-take
 * strategy, each built from the same engine factory, config and listener.
 */
package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.PositionManager;
import com.alteno.metrics.ReadingType;

public class DefaultSessionFactory extends SessionFactory {
    @Override
    public BaseMeasurement createSession(MeasurementConfig config, EngineFactory engineFactory, MeasurementListener listener, PositionManager positionManager) {
        // Stays null when the mode matches neither branch, so callers of createSession must handle
        // a null session.
        MeasurementSession strategy = null;
        ReadingType measurementMode = config.getMeasurementMode();

        // Only three-stage and wake-and-take readings have a session; other types yield null.
        if(measurementMode == ReadingType.THREE_STAGE) {
            strategy = new ThreeStageStrategy(engineFactory, config, listener);
        }
        else if(measurementMode == ReadingType.WAKE_AND_TAKE) {
              strategy = new WakeAndTakeStrategy(engineFactory, config, listener);
        }

        return strategy;
    }
}
