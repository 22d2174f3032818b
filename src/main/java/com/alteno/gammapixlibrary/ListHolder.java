/*
 * Mutable holder exposing a public, untyped ArrayList that is null until assigned.
 */
package com.alteno.gammapixlibrary;

import java.util.ArrayList;

public class ListHolder
{
    public ArrayList items;
}
