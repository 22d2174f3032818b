/*
 * Wraps native string encryption: loading the class loads the LocationEncrypt library,
 * construction creates a native object, and Encrypt and Destroy are native.
 */
package com.alteno.gammapixlibrary;

public class LocationEncrypt
{

    static
    {
        System.loadLibrary ("LocationEncrypt");
    }

    private native int CreateCppObject();

    private final int cppObject;


    public LocationEncrypt()
    {
        cppObject = CreateCppObject();
    }


    public native void Destroy();


    public native String Encrypt (String value);

} // end of class LocationEncrypt
