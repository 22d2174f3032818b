/*
 * Modes for ProgressFragment; only UPGRADE changes its layout, and the others take the default
 * branch.
 */
package com.alteno.gammapixlibrary.fragments;

enum ProgressStage {
    STAGE,
    UPGRADE,
    UPDATE
}
