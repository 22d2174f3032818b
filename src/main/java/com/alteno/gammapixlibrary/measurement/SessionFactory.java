/*
 * Abstract factory for measurement sessions; DefaultSessionFactory picks one from the reading type
 * in the config.
 */
package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.PositionManager;

public abstract class SessionFactory {
    public abstract BaseMeasurement createSession(MeasurementConfig config, EngineFactory engineFactory, MeasurementListener listener, PositionManager positionManager);
}
