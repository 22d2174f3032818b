/*
 * Builds an Engine from license text, leaving the choice of concrete class to implementations.
 */
package com.alteno.gammapixlibrary;

public interface EngineFactory {
  Engine createEngine(String licenseText);
}
