/*
 * Upgrade panel states: hidden by default, or showing a settings update.
 */
package com.alteno.gammapixlibrary.fragments;

enum UpgradeState {DEFAULT,UPGRADE_SETTINGS}
